package com.lanbetia.moveyb.CommunityPage.Javabean;

/**
 * 评论数据
 */
public class CommunityDetailsPinglunData
{

    //回复的ID，如果是评论本条则不用带
    public String replyId;
    //回复者的用户ID
    public String replyuserid;
    //评论人ID
    public String userid;
    //评论头像
    public String avatar;
    //评论名
    public String name;
    //回复者用户名
    public String replyname;
    //回复时间
    public String replytime;
    //内容
    public String content;

}
