/*
 * Defines the "current account" as the row with the newest lastLoginTime, provided that row has
 * isLogin set. It writes accounts from a LoginBean, marks accounts logged out, and gives getters
 * that return "" when nobody is logged in. Every call re-reads the database through
 * AccountDBUtils, and getNowLoginAccountInfo itself queries up to three times.
 */
package com.lanbetia.moveyb.LoginRelevantPage.Util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserBeanListener;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.LoginActivity;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.Parameter;

import java.util.HashMap;
import java.util.Map;

/**
 * <P>description: “和用户相关信息”工具类，封装所有用户数据处理方法</p>
 */


public class AccountInfoBuilder {

    /**
     * return 获取最近登录的账号实体
     */
    public static AccountInfoBean getRecentlyAccountInfo() {
        return AccountDBUtils.getLastLoginAccount();
    }
    /**
     * return 获取已登录的账号实体
     */
    public static AccountInfoBean getNowLoginAccountInfo() {
        // Only the newest row is checked. If it has isLogin false, the result is null even when an
        // older row has isLogin true.
        return getRecentlyAccountInfo()!=null&&getRecentlyAccountInfo().isLogin?getRecentlyAccountInfo():null;
    }
    /**
    使用userId查询该账号并储存
     */
    public static void queryAccountInfo(Context context,LoginBean loginBean,String telephone,boolean mIsLogin) {
        // Reuses an existing row, so fields that updateAccount does not set keep their stored
        // values. A null loginBean takes the else branch, where updateAccount writes nothing, but
        // MainActivity is still opened.
        if (loginBean != null && AccountDBUtils.queryAccountByUserId(loginBean.userId) != null) {
            AccountInfoBean accountInfoBean = AccountDBUtils.queryAccountByUserId(loginBean.userId);
            updateAccount(accountInfoBean,loginBean,telephone,mIsLogin);
        }else{
            AccountInfoBean accountInfoBean = new AccountInfoBean();
            updateAccount(accountInfoBean,loginBean,telephone,mIsLogin);
        }
        // 打开主页
        AmcTools.startActivitySafely(context, new Intent(context, MainActivity.class), false);
    }

    /**
     * 账号处于非登入状态
     * @param accountInfoBean
     */
    public static void setAccountCancle(AccountInfoBean accountInfoBean){
        // A null account, for example when nobody is logged in, is ignored.
        if(accountInfoBean!=null){
            accountInfoBean.isLogin = false;
            AccountDBUtils.saveOrUpdateAccountToDb(accountInfoBean);
        }
    }

    /**
     *function: 创建或者更新账号
     */
    public static void updateAccount(AccountInfoBean accountInfoBean,final LoginBean loginBean,final String telephone,boolean mIsLogin) {
        // 数据库更新数据
        if(accountInfoBean!=null&&loginBean!=null){
            accountInfoBean.userId = loginBean.userId;
            accountInfoBean.name = loginBean.name;
            accountInfoBean.image = loginBean.image;
            accountInfoBean.sex = loginBean.sex;
            accountInfoBean.birthday = loginBean.birthday;
            // Stamping the current time makes this row the one getLastLoginAccount returns next.
            accountInfoBean.lastLoginTime = System.currentTimeMillis();
            accountInfoBean.isLogin = mIsLogin;

            accountInfoBean.hxname = loginBean.hxname;
            accountInfoBean.hxpassword = loginBean.hxpassword;
            accountInfoBean.telephone = telephone;
            accountInfoBean.referral = loginBean.referral;
            // A null or empty activity value is stored as "0". getNowLoginAccountUserActivity is
            // true only for "1".
            accountInfoBean.activity = TextUtils.isEmpty(loginBean.activity)?"0":loginBean.activity;
            AccountDBUtils.saveOrUpdateAccountToDb(accountInfoBean);
        }
    }

    /**
     * With a listener, exactly one of doUserid or doFinish runs. A null listener instead opens
     * LoginActivity from the application context.
     */
    public static void getNowLoginAccountUser(UserBeanListener userBeanListener){
        if(userBeanListener!=null){
            if(getNowLoginAccountInfo()!=null){
                userBeanListener.doUserid(getNowLoginAccountInfo());
            }else{
                userBeanListener.doFinish();
            }
        }else{
            AmcTools.startActivitySafely(GAppliaction.getAppContext(), new Intent(GAppliaction.getAppContext(), LoginActivity.class),false);
        }
    }

    public static void getNowLoginAccountMap(UserMapListener userMapListener){
        if(userMapListener!=null){
            // A logged-in account with an empty userId is treated like no account and gets
            // doFinish.
            if(getNowLoginAccountInfo()!=null&&!TextUtils.isEmpty(getNowLoginAccountInfo().userId)){
                Map<String,String> map = new HashMap<>();
                map.put(Parameter.HTTP_USERID,getNowLoginAccountInfo().userId);
                userMapListener.doUserMap(map);
            }else{
                userMapListener.doFinish();
            }
        }else{
            AmcTools.startActivitySafely(GAppliaction.getAppContext(), new Intent(GAppliaction.getAppContext(), LoginActivity.class),false);
        }
    }

    /**
     * 获取当前用户ID
     * @return 用户ID
     */
    public static String getNowLoginAccountUserId() {
        // Returns "" both when nobody is logged in and when the stored userId is empty.
        return getNowLoginAccountInfo() != null && !TextUtils.isEmpty(getNowLoginAccountInfo().userId)? getNowLoginAccountInfo().userId:"";
    }
    /**
     * 获取当前用户名
     * @return 用户名
     */
    public static String getNowLoginAccountUserName() {
        return getNowLoginAccountInfo() != null && !TextUtils.isEmpty(getNowLoginAccountInfo().name)? getNowLoginAccountInfo().name:"";
    }
    /**
     * 获取当前用户头像
     * @return 用户头像
     */
    public static String getNowLoginAccountUserImage() {
        return getNowLoginAccountInfo() != null && !TextUtils.isEmpty(getNowLoginAccountInfo().image)? getNowLoginAccountInfo().image:"";
    }
    /**
     * 获取当前用户性别
     * @return 用户性别
     */
    public static String getNowLoginAccountUserSex() {
        return getNowLoginAccountInfo() != null && !TextUtils.isEmpty(getNowLoginAccountInfo().sex)? getNowLoginAccountInfo().sex:"";
    }

    public static String getNowLoginAccountUserBirthday() {
        return getNowLoginAccountInfo() != null && !TextUtils.isEmpty(getNowLoginAccountInfo().birthday)? getNowLoginAccountInfo().birthday:"";
    }

    public static boolean getNowLoginAccountUserActivity() {
        // True only when the stored value is exactly "1"; "0", "2", empty or no account all give
        // false.
        return getNowLoginAccountInfo() != null && !TextUtils.isEmpty(getNowLoginAccountInfo().activity)&&TextUtils.equals("1",getNowLoginAccountInfo().activity)?true:false;
    }
}
