/*
 * Holds four String fields with public access and no behavior.
 */
package com.lanbetia.moveyb.HomePage.Detail.JavaBean;

public class InfromationData {
    public String content;
    public String time;
    public String image;
    public String link;
}
