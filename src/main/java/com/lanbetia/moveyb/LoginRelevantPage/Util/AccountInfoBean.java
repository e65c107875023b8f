/*
 * Stores one local account per userId in table "User". AccountInfoBuilder fills it from a
 * LoginBean plus the phone number and login state. lastLoginTime and isLogin decide which row
 * counts as logged in.
 */
package com.lanbetia.moveyb.LoginRelevantPage.Util;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * <P>description: 登入账号本地储存实体类</p>
 */
@Table(name = "User")
public class AccountInfoBean {
    /**
     * Primary key; saveOrUpdate replaces the row that has the same userId.
     */
    @Id
    public String userId;
    // 用户姓名
    public String name;
    // 头像
    public String image;
    // 性别
    public String sex;
    // 生日
    public  String birthday;
    // 登录时间
    public long lastLoginTime;
    // 是否处于登录状态
    public boolean isLogin;
    // 环信 -------------------
    public String hxname;
    public String hxpassword;
    // 手机号
    public String telephone;
    // 邀请码
    public String referral;
    // 是否是社区活动用户
    public String activity;
    public String version ;


}
