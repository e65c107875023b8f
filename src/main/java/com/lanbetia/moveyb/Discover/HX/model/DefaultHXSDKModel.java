package com.lanbetia.moveyb.Discover.HX.model;

import android.content.Context;

/**
 * 聊天 SDK 的初始化选项，HXSDKHelper 初始化时读取；子类覆盖需要改的选项。
 */
public class DefaultHXSDKModel {

    protected Context context = null;

    public DefaultHXSDKModel(Context ctx) {
        context = ctx;
    }

    /**
     * 是否使用 SDK 的好友体系
     */
    public boolean getUseHXRoster() {
        return false;
    }

    /**
     * 是否打开调试日志
     */
    public boolean isDebugMode() {
        return false;
    }

    /**
     * 初始化 SDK 的进程名
     */
    public String getAppProcessName() {
        return context.getPackageName();
    }
}
