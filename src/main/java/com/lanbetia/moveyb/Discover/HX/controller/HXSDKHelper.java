/*
 * Process-wide access point for the chat helper. getInstance returns the most recently constructed
 * helper. The first onInit call stores the context, builds the subclass's model, logs its options
 * in debug mode and creates the ChatNotifier. getNotifier returns null until onInit has run.
 */
package com.lanbetia.moveyb.Discover.HX.controller;

import android.content.Context;
import android.util.Log;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lanbetia.moveyb.Discover.HX.model.DefaultHXSDKModel;

/**
 * 聊天 SDK 的帮助类，进程内单例：构造时登记自己，onInit 时按模型初始化并建立新消息提醒。
 * 构造函数不碰 Context，可以在 Application 的静态初始化里创建。
 */
public abstract class HXSDKHelper {

    private static final String TAG = "HXSDKHelper";

    private static HXSDKHelper me = null;

    protected Context appContext = null;

    private ChatNotifier notifier = null;

    private boolean sdkInited = false;

    public HXSDKHelper() {
        // Each construction overwrites this static, so getInstance returns the last helper built.
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 每个进程只初始化一次
     */
    public synchronized boolean onInit(Context context) {
        // Later calls return true at once and ignore the new context.
        if (sdkInited) {
            return true;
        }
        appContext = context;
        DefaultHXSDKModel hxModel = createModel();
        if (hxModel.isDebugMode()) {
            Log.d(TAG, "chat init, process " + hxModel.getAppProcessName() + ", roster " + hxModel.getUseHXRoster());
        }
        notifier = new ChatNotifier(appContext);
        sdkInited = true;
        return true;
    }

    /**
     * 子类提供初始化选项
     */
    protected abstract DefaultHXSDKModel createModel();

    public ChatNotifier getNotifier() {
        return notifier;
    }

    /**
     * 对方解除了好友关系：删除和对方的会话及聊天记录
     */
    public void deletefriend(EMNotifierEvent event) {
        // Treats the event data as a message and deletes the conversation keyed by its sender.
        EMMessage message = (EMMessage) event.getData();
        EMChatManager.getInstance().deleteConversation(message.getFrom(), false, true);
    }
}
