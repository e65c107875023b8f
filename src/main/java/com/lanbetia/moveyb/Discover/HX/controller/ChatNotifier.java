/*
 * Turns an incoming chat message into a system notification with sound that opens
 * ServicechatActivity for the sender. It skips the notification when that sender's chat is in
 * front, as reported by ServicechatActivity.isChattingWith. The sender's display name and avatar
 * come from the message attributes that ServicechatActivity sets, and the name falls back to the
 * sender id.
 */
package com.lanbetia.moveyb.Discover.HX.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lanbetia.moveyb.Discover.HX.Activity.ServicechatActivity;
import com.lanbetia.moveyb.R;

/**
 * 新消息提醒：发一条带提示音的系统通知，点开进入和发送者的聊天页面。
 * 正在和发送者聊天时不提醒。
 */
public class ChatNotifier {

    /**
     * Every notification, and its PendingIntent request code, share this single id. Each new
     * message therefore replaces the previous notification, and FLAG_UPDATE_CURRENT rewrites the
     * one pending intent's extras, so a tap opens the latest sender's chat.
     */
    private static final int NOTIFY_ID = 341;

    private Context appContext;
    private NotificationManager notificationManager;

    public ChatNotifier(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized, so concurrent calls build and post their notifications one at a time.
     */
    public synchronized void onNewMsg(EMMessage message) {
        String from = message.getFrom();
        if (ServicechatActivity.isChattingWith(from)) {
            return;
        }
        String name = message.getStringAttribute(ServicechatActivity.ATTR_FROM_NAME, null);
        if (TextUtils.isEmpty(name)) {
            name = from;
        }
        String content = ((TextMessageBody) message.getBody()).getMessage();

        Intent intent = new Intent(appContext, ServicechatActivity.class);
        intent.putExtra("toName", name);
        intent.putExtra("toImage", message.getStringAttribute(ServicechatActivity.ATTR_FROM_IMAGE, ""));
        intent.putExtra("toId", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.mipmap.user_head)
                .setTicker(name + ": " + content)
                .setContentTitle(name)
                .setContentText(content)
                .setWhen(message.getMsgTime())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }
}
