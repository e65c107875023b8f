/*
 * Holds one searched user as the search adapter reads it: id, name, sex code, image path, plus
 * otheruserHxname.
 */
package com.lanbetia.moveyb.Discover.SearchFriend.Bean;

public class SearchUserBean {

    public String otheruserId;
    public String otheruserName;
    public String otheruserSex;
    public String otheruserImage;
    public String otheruserHxname;

}
