/*
 * Callback contract with two no-argument hooks, one for setting a head picture and one for
 * choosing it.
 */
package com.lanbetia.moveyb.MinePage.PersonCenter.Listener;

public interface HeadPictureListener {
    void setHeadPicture();

    void chooseHeadPicture();
}
