/*
 * Holds one of the user's own posts as shown in a row of LeftPageAdapter.
 */
package com.lanbetia.moveyb.MinePage.Community.Left.Bean;

public class UserLeftBean {
    /**文章ID*/
    public String postId;
    /**文章内容*/
    public String article;
    /**文章的缩略图*/
    public String[] thumimage;
    /**发表时间*/
    public String posttime;
}
