/*
 * Builds the chat tab: an entry that opens FriendListActivity, and a list of chat SDK
 * conversations that hold at least one message, newest first. refresh rebuilds the shared
 * mConversations list, which ConversationAdapter wraps directly. It runs on every resume and
 * whenever the fragment is shown again. Each row's peer name and avatar come from attributes that
 * ServicechatActivity writes on each message; which pair is read depends on whether the current
 * user sent the last message. Tapping a row passes that name, avatar and the conversation user
 * name to ServicechatActivity.
 */
package com.lanbetia.moveyb.Discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.TimeUtil;
import com.lanbetia.moveyb.Discover.FriendList.FriendListActivity;
import com.lanbetia.moveyb.Discover.HX.Activity.ServicechatActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天页（第 3 个 tab）：顶部“好友列表”入口，下面是有消息的会话，按最后一条消息的时间从新到旧，
 * 显示对方昵称、头像、最后一条消息和未读数；点一条进入单聊。
 */
public class DiscoverFragment extends Fragment {

    private ListView mListView;
    private ConversationAdapter mAdapter;
    /**
     * The adapter is built on this same list object, so refresh must modify it in place; assigning
     * a new list would leave the adapter showing stale rows.
     */
    private List<EMConversation> mConversations = new ArrayList<EMConversation>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_fragment, container, false);
        DisplayMetricsTools.addHeightToTargetForTranslucentStateus(view.findViewById(R.id.discover_title_main));
        DisplayMetricsTools.addPaddingTopToTragetForTranslucentStatus(view.findViewById(R.id.discover_title_main));

        view.findViewById(R.id.discover_friend_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GAppliaction.getAppContext(), FriendListActivity.class);
                AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
            }
        });

        mListView = (ListView) view.findViewById(R.id.discover_conversation_list);
        // When mConversations is empty, the list hides and the discover_empty view is shown
        // instead.
        mListView.setEmptyView(view.findViewById(R.id.discover_empty));
        mAdapter = new ConversationAdapter(getActivity(), mConversations);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the click position is a direct index into the
                // adapter's data.
                EMConversation conversation = mAdapter.getItem(position);
                EMMessage last = conversation.getLastMessage();
                Intent intent = new Intent(getActivity(), ServicechatActivity.class);
                intent.putExtra("toName", getPeerName(conversation, last));
                intent.putExtra("toImage", getPeerImage(last));
                // The conversation's user name is the chat id that ServicechatActivity uses to
                // load this same conversation.
                intent.putExtra("toId", conversation.getUserName());
                AmcTools.startActivitySafely(getActivity(), intent, false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not run onResume, so the list is also refreshed here when
        // the tab becomes visible again.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 重新读取会话列表
     */
    public void refresh() {
        // Rebuilds from scratch each time, so conversations the SDK no longer holds drop out.
        mConversations.clear();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // 打开过但没有消息的会话不显示
            if (conversation.getAllMessages().size() != 0) {
                mConversations.add(conversation);
            }
        }
        Collections.sort(mConversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                long l = lhs.getLastMessage().getMsgTime();
                long r = rhs.getLastMessage().getMsgTime();
                // Sorts descending by time: a later last message returns -1 and comes first. The
                // explicit comparison avoids subtracting two long values and casting the result to
                // int.
                return l == r ? 0 : (l > r ? -1 : 1);
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 对方昵称：取自最后一条消息的属性，没有则用会话的聊天用户名
     */
    private static String getPeerName(EMConversation conversation, EMMessage last) {
        // Picks the attribute that names the other side. If the current user sent the last
        // message, the peer is the recipient (toName); otherwise the peer is the sender
        // (fromName). A missing or empty value falls back to the conversation user name.
        String name = last.getStringAttribute(ServicechatActivity.isMine(last) ? ServicechatActivity.ATTR_TO_NAME : ServicechatActivity.ATTR_FROM_NAME, null);
        return TextUtils.isEmpty(name) ? conversation.getUserName() : name;
    }

    private static String getPeerImage(EMMessage last) {
        // Uses the same recipient-or-sender rule for the avatar, defaulting to "" so callers can
        // test it with TextUtils.isEmpty.
        return last.getStringAttribute(ServicechatActivity.isMine(last) ? ServicechatActivity.ATTR_TO_IMAGE : ServicechatActivity.ATTR_FROM_IMAGE, "");
    }

    /**
     * Wraps mConversations directly, so notifyDataSetChanged after refresh is enough to redraw.
     */
    private class ConversationAdapter extends ArrayAdapter<EMConversation> {

        ConversationAdapter(Context context, List<EMConversation> conversations) {
            super(context, R.layout.discover_conversation_item, conversations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep the previous conversation's state, so every field below is set on
            // each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.discover_conversation_item, parent, false);
            }
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();

            ImageView avatarIv = (ImageView) convertView.findViewById(R.id.discover_item_avatar);
            TextView nameTv = (TextView) convertView.findViewById(R.id.discover_item_name);
            TextView messageTv = (TextView) convertView.findViewById(R.id.discover_item_message);
            TextView timeTv = (TextView) convertView.findViewById(R.id.discover_item_time);
            TextView unreadTv = (TextView) convertView.findViewById(R.id.discover_item_unread);

            nameTv.setText(getPeerName(conversation, last));
            // Reads the body as a text message body, the only kind ServicechatActivity sends.
            messageTv.setText(((TextMessageBody) last.getBody()).getMessage());
            // Message time is in milliseconds; getChatTime receives whole seconds as a string. For
            // example, 1500123 ms becomes "1500".
            timeTv.setText(TimeUtil.getChatTime(String.valueOf(last.getMsgTime() / 1000)));

            String image = getPeerImage(last);
            if (!TextUtils.isEmpty(image)) {
                // The avatar file name is appended to the base image address in HttpConst; a
                // failed load shows the default head.
                Glide.with(getContext()).load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE + image)
                        .error(R.mipmap.user_head).into(avatarIv);
            } else {
                // Loading the default image through Glide replaces any request still pending on
                // this recycled ImageView.
                Glide.with(getContext()).load(R.mipmap.user_head).into(avatarIv);
            }

            int unread = conversation.getUnreadMsgCount();
            if (unread > 0) {
                // Counts above 99 are capped: 150 shows "99+", while 42 shows "42".
                unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
                unreadTv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the row layout.
                unreadTv.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
