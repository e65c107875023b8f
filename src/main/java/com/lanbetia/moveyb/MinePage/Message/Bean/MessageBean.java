/*
 * Holds one message row: its id, title, time and read state.
 */
package com.lanbetia.moveyb.MinePage.Message.Bean;

public class MessageBean{
    public String noticeId;
    public String title;
    public String time;
    public String state;
}
