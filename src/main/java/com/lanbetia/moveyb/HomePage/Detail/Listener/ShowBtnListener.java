/*
 * Callback that DetailHandler's left and right buttons invoke on click.
 */
package com.lanbetia.moveyb.HomePage.Detail.Listener;

public interface ShowBtnListener {
    /**
     * 左侧
     */
    void setLeft();

    /**
     * 右侧
     */
    void setRight();
}
