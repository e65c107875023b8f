/*
 * Plain holder for one search result's display fields and movie id.
 */
package com.lanbetia.moveyb.HomePage.Search.Bean;

public class SearchData {
    public String icon;
    public String name;
    public String movieId;
    public String score;
    public String subtitle;
}
