/*
 * Plain data holder for one post row: text, id, post time and thumbnail paths.
 */
package com.lanbetia.moveyb.MinePage.Community.Right.Bean;

public class UserRightBean {

    public String article;

    public String postId;

    public String posttime;

    public String[] thumimage;

}
