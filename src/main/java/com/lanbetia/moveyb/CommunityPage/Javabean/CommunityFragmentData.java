/*
 * Holds one community post as loose fields: post and poster ids, poster avatar and name, like and
 * reply counts, post time, text, a label, and two arrays of image names. Every value is a String,
 * counts included.
 */
package com.lanbetia.moveyb.CommunityPage.Javabean;

/**
 * Counts and the like flag arrive as strings and must be parsed before any arithmetic.
 */
public class CommunityFragmentData
{
    /**
     * 帖子ID
     */
    public String postId;
    /**
     * 发帖人用户ID
     */
    public String postuserId;

    /**
     * 发帖人头像
     */
    public String avatar;

    /**
     * 发贴人名字
     */
    public String name;

    /**
     * 喜欢的人数
     */
    public String likecount;

    /**
     * 是否喜欢
     */
    public String like;

    /**
     * 评论数
     */
    public String replycount;

    /**
     * 发帖时间
     */
    public String posttime;
    /**
     * 内容
     */

    public String article;

    /**
     * 标签
     */
    public String movietypename;

    /**
     * 图片
     */
    public String[] image;

    /**
     * 缩略图片
     */
    public String[] thumimage;
}
