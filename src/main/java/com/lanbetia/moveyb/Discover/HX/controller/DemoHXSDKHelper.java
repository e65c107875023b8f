/*
 * The app's chat helper: it supplies DemoHXSDKModel as the initialisation model, logs out through
 * the chat manager, and keeps pushActivity as an empty hook.
 */
package com.lanbetia.moveyb.Discover.HX.controller;

import android.app.Activity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lanbetia.moveyb.Discover.HX.model.DefaultHXSDKModel;

/**
 * 本应用的聊天帮助类：用 DemoHXSDKModel 的选项初始化，负责退出聊天。
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    @Override
    protected DefaultHXSDKModel createModel() {
        // onInit assigns appContext before calling createModel, so the model receives the context
        // given to onInit.
        return new DemoHXSDKModel(appContext);
    }

    /**
     * 退出聊天，emCallBack 可以为 null
     */
    public void logout(EMCallBack emCallBack) {
        EMChatManager.getInstance().logout(emCallBack);
    }

    /**
     * MainActivity 回到前台时调用。前台界面没有人读取（新消息提醒只看是否正和发送者聊天，
     * 见 ServicechatActivity.isChattingWith），所以这里什么也不记。
     */
    public void pushActivity(Activity activity) {
    }
}
