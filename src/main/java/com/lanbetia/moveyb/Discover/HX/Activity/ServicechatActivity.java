/*
 * One-to-one text chat screen for the conversation keyed by the "toId" extra. refresh reloads all
 * of that conversation's messages into ChatAdapter, clears its unread count and scrolls to the
 * newest. It runs on resume, on every new-message event while the screen is in front, and after a
 * send succeeds. Between onResume and onPause, the static chattingWith holds the peer id so
 * ChatNotifier can skip notifications for it, and the activity listens for new messages only
 * during that window. Sent messages carry both sides' names and avatars as attributes, which
 * DiscoverFragment and ChatNotifier read to show the other party.
 */
package com.lanbetia.moveyb.Discover.HX.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.R;

/**
 * 单聊页面。extras: "toName" 对方昵称，"toImage" 对方头像文件名，"toId" 对方聊天用户名（会话的 key）。
 * 显示会话中的消息，发送纯文本；打开时及收到新消息时把会话标为已读。
 */
public class ServicechatActivity extends ActionBarActivity implements EMEventListener {

    /**
     * 每条消息带上双方的昵称和头像，会话列表和通知据此显示对方
     */
    public static final String ATTR_FROM_NAME = "fromName";
    public static final String ATTR_FROM_IMAGE = "fromImage";
    public static final String ATTR_TO_NAME = "toName";
    public static final String ATTR_TO_IMAGE = "toImage";

    // 正在前台聊天的对方，没有则为 null
    private static String chattingWith;

    private String toName;
    private String toImage;
    private String toId;

    private ListView mListView;
    private EditText mInputEt;
    private ChatAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);

        toName = getIntent().getStringExtra("toName");
        toImage = getIntent().getStringExtra("toImage");
        toId = getIntent().getStringExtra("toId");
        setTitle(toName);

        mListView = (ListView) findViewById(R.id.chat_message_list);
        mInputEt = (EditText) findViewById(R.id.chat_input);
        Button sendBtn = (Button) findViewById(R.id.chat_send);

        mAdapter = new ChatAdapter(this);
        mListView.setAdapter(mAdapter);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so notifications for this peer are suppressed only
        // while this screen is in the foreground.
        chattingWith = toId;
        // New messages from any sender reach onEvent, but refresh only reloads toId's
        // conversation.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once paused, messages from this peer produce notifications again.
        chattingWith = null;
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /**
     * 是否正在前台和 username 聊天
     */
    public static boolean isChattingWith(String username) {
        // A null username returns false, and when no chat is in front chattingWith is null, so
        // every username returns false.
        return username != null && username.equals(chattingWith);
    }

    /**
     * 是否是当前登录用户发的消息
     */
    public static boolean isMine(EMMessage message) {
        // Compares the sender with the logged-in chat user; TextUtils.equals also returns true
        // when both are null.
        return TextUtils.equals(message.getFrom(), EMChatManager.getInstance().getCurrentUser());
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // The adapter and list must be changed on the UI thread, so the refresh is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * 重新读取会话并标为已读
     */
    private void refresh() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(toId);
        // Clearing here means opening the screen, and every refresh while it is open, resets the
        // unread badge that DiscoverFragment shows.
        conversation.resetUnreadMsgCount();
        // clear followed by addAll replaces the rows with the conversation's full history on every
        // refresh.
        mAdapter.clear();
        mAdapter.addAll(conversation.getAllMessages());
        // Jumps to the last row so the newest message is visible.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    private void sendText() {
        String content = mInputEt.getText().toString();
        // Whitespace-only input is ignored, but non-blank text is sent untrimmed, including
        // leading and trailing spaces.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        // Addresses the message to the peer's chat user name.
        message.setReceipt(toId);
        // The "from" pair is the logged-in account; the "to" pair echoes the extras.
        // DiscoverFragment reads the "to" pair when the last message is the user's own and the
        // "from" pair otherwise.
        message.setAttribute(ATTR_FROM_NAME, AccountInfoBuilder.getNowLoginAccountUserName());
        message.setAttribute(ATTR_FROM_IMAGE, AccountInfoBuilder.getNowLoginAccountUserImage());
        message.setAttribute(ATTR_TO_NAME, toName);
        message.setAttribute(ATTR_TO_IMAGE, toImage);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshing after success makes the sent message appear in the list.
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only a toast is shown; the list is not refreshed.
                        ToastUtils.toast("发送失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The input is cleared right after sendMessage is called, without waiting for either
        // callback.
        mInputEt.setText("");
    }

    /**
     * 消息列表：自己发的靠右，对方发的靠左；每条显示发送者、时间和文字
     */
    private class ChatAdapter extends ArrayAdapter<EMMessage> {

        /**
         * Starts empty; refresh fills it with the conversation's messages.
         */
        ChatAdapter(Context context) {
            super(context, R.layout.chat_message_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_message_item, parent, false);
            }
            EMMessage message = getItem(position);
            boolean mine = isMine(message);

            // The row's root is cast to LinearLayout, so its gravity pushes the row's children
            // left or right.
            LinearLayout root = (LinearLayout) convertView;
            TextView nameTv = (TextView) convertView.findViewById(R.id.chat_item_name);
            TextView timeTv = (TextView) convertView.findViewById(R.id.chat_item_time);
            TextView contentTv = (TextView) convertView.findViewById(R.id.chat_item_content);

            root.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            // Own messages are labelled "我". Others show the peer name from the extras, or the
            // sender's chat user name if that name was empty.
            nameTv.setText(mine ? "我" : (TextUtils.isEmpty(toName) ? message.getFrom() : toName));
            // getTime receives raw milliseconds here, unlike the seconds string that
            // DiscoverFragment passes to getChatTime.
            timeTv.setText(TimeUtil.getTime(message.getMsgTime()));
            contentTv.setText(((TextMessageBody) message.getBody()).getMessage());
            contentTv.setBackgroundResource(mine ? R.drawable.chat_bubble_mine : R.drawable.chat_bubble_other);
            return convertView;
        }
    }
}
