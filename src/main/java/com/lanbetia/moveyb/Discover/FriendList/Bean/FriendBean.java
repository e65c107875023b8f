package com.lanbetia.moveyb.Discover.FriendList.Bean;

/**
 * Plain data holder for one friend; every field is a string, including the new-friend flag.
 */
public class FriendBean{

	//头像
	public String friendImage;
	//修改前的姓名或昵称
	public String friendName;
	//修改后备注
	public String friendHxname;
	//是否是新朋友
	public String isnew;

	//环信id
	public String friendId;

	//首字母
	public String firstChar;
}
