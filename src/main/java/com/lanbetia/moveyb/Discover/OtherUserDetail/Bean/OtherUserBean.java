/*
 * Plain data holder for another user's profile, where every field is a public String, including
 * the friend and send flags.
 */
package com.lanbetia.moveyb.Discover.OtherUserDetail.Bean;

/**
 * 他人的用户信息
 *
 */
public class OtherUserBean {
    public String otheruserId;                //他人的Id
    public String otheruserImage;         //头像
    public String otheruserName;
    public String otheruserHxname;        //环信Id
    public String otheruserSex;
    public String isfriend;               //是否是好友
    public String issend;              //消息
}
