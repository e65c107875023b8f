/*
 * Data holder for a friend list response: the friends plus an isnew string.
 */
package com.lanbetia.moveyb.Discover.FriendList.Bean;

import java.util.List;

/**
 * 好友列表实体类
 */
public class FriendListBean {

	public List<FriendBean> friendslist;
	public String isnew;
}
