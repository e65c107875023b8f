/*
 * Plain data holder pairing an activity's image path with its link string.
 */
package com.lanbetia.moveyb.CommunityPage.LeftFragment.Bean;

public class ActivityBean {
    public String image;
    public String link;
}
