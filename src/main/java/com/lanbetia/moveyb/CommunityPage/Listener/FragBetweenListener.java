/*
 * Single-method callback contract; each implementer decides what setDecideLocation does.
 */
package com.lanbetia.moveyb.CommunityPage.Listener;

public interface FragBetweenListener {
    void setDecideLocation();
}
