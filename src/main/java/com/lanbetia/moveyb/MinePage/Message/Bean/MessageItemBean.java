/*
 * Holds a fetched message's title, article and time; it is serializable so it can travel in a
 * Bundle.
 */
package com.lanbetia.moveyb.MinePage.Message.Bean;

import java.io.Serializable;

public class MessageItemBean implements Serializable{
    public String title;
    public String article;
    public String time;
}
