package com.lanbetia.moveyb.Discover.HX.controller;

import android.app.Activity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lanbetia.moveyb.Discover.HX.model.DefaultHXSDKModel;

/**
 * 本应用的聊天帮助类：用 DemoHXSDKModel 的选项初始化，负责退出聊天和记录前台界面。
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    // 最近回到前台的界面
    private Activity foregroundActivity;

    public DemoHXSDKHelper() {
        super();
    }

    @Override
    protected DefaultHXSDKModel createModel() {
        return new DemoHXSDKModel(appContext);
    }

    /**
     * 退出聊天，emCallBack 可以为 null
     */
    public void logout(EMCallBack emCallBack) {
        EMChatManager.getInstance().logout(emCallBack);
    }

    public void pushActivity(Activity activity) {
        foregroundActivity = activity;
    }
}
