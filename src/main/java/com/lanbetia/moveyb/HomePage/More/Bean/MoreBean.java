/*
 * Public-field holder for one movie entry that MoreAdapter draws and MoreActivity pages through.
 */
package com.lanbetia.moveyb.HomePage.More.Bean;

public class MoreBean {

    public String movieId;
    public String icon;
    public String name;
    public String score;
    public String dealcount;
    public String subtitle;
    public String commentcount;
    public String[] image;
}
