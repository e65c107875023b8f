/*
 * One pending friend request: requester id, avatar path, name and sex code, plus messageId, which
 * the adapter does not read.
 */
package com.lanbetia.moveyb.Discover.FriendDetail.Bean;

/**
 * FriendVerifyBean
 */

public class FriendVerifyBean {
    public String otheruserId;
    public String otheruserImage;
    public String otheruserName;
    public String otheruserSex;
    public String messageId;
}
