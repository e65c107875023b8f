/*
 * Holds one nearby user's fields as strings, as read by NearByAdapter when it binds and handles
 * clicks.
 */
package com.lanbetia.moveyb.Discover.NearbyPeople.Bean;

public class NearByBean {
    public String otheruserId;
    public String otheruserName;
    public String otheruserHxname;
    public String distance;
    public String otheruserSex;
    public String otheruserImage;
    public String test;
}
