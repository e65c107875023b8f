/*
 * A single callback that a page owner implements; Middle reloads page 1 when it fires.
 */
package com.lanbetia.moveyb.MinePage.Community.Listener;

/**
 * 刷新方式的监听
 */

public interface RefreshPageListener {

    void setErrorPage();

}
