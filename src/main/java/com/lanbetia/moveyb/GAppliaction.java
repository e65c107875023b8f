package com.lanbetia.moveyb;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.umeng.analytics.MobclickAgent;
import com.lanbetia.moveyb.Discover.HX.controller.DemoHXSDKHelper;

public class GAppliaction extends Application {

    /**
     * 是否打印出异常信息
     */
    public static final boolean DEBUG = false;

    /**
     * 是否使用这个属性
     */
    public static final boolean TRANSLUCENT_STATES_ENABLE = true;

    private static Context mContext;

    private static GAppliaction instance;

    //环信sdk
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        instance = this;
        hxSDKHelper.onInit(mContext);
        MobclickAgent.setCatchUncaughtExceptions(false);


    }

    public static GAppliaction getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return mContext;
    }

    public void logout(EMCallBack emCallBack) {
        hxSDKHelper.logout(emCallBack);
    }

}
