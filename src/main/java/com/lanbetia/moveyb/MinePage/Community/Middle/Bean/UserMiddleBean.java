/*
 * Holds one of the user's replies, with the replier's details and the post replied to, as
 * MiddlePageAdapter binds it.
 */
package com.lanbetia.moveyb.MinePage.Community.Middle.Bean;

public class UserMiddleBean {
    //名字
    public String name;
    public String avatar;
    //内容
    public String content;
    //用户ID
    public String userid;
    //发表评论的时间
    public String replytime;
    //文章ID
    public String postId;
    //文章内容
    public String article;
    /**文章的缩略图*/
    public String[] thumimage;
    public String type;
}
