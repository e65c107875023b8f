/*
 * Lists the user's messages as rows that show a title, a time and an unread marker, and opens a
 * message's detail screen when a row is tapped. The owner supplies the list through
 * setMessageData. getView binds each row and attaches a click listener that calls getItemData,
 * which requests the full message by its noticeId. On success the row's MessageBean is marked read
 * in place, and the fetched MessageItemBean is passed in a Bundle to MessageDetailActivity, so the
 * marker stays hidden when the row is bound again.
 */
package com.lanbetia.moveyb.MinePage.Message.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Activity.BaseActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.MinePage.Message.Bean.MessageBean;
import com.lanbetia.moveyb.MinePage.Message.Bean.MessageItemBean;
import com.lanbetia.moveyb.MinePage.Message.MessageDetailActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Held by reference exactly as given to setMessageData; null means the adapter shows no rows.
     */
    private List<MessageBean> mData;
    public MessageAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData!=null?mData.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when no list is set or the position is past its end.
        return mData!=null&&position<mData.size()?mData.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = inflater.inflate(R.layout.user_message_item , parent, false);
        }
        final MessageBean mMessageData = mData.get(position);
        if (mMessageData != null){
            TextView tv_title = GetViewHodler.getAdapterView(convertView ,R.id.tv_userMessage);
            tv_title.setText(mMessageData.title);
            TextView tv_time = GetViewHodler.getAdapterView(convertView ,R.id.tv_time);
            tv_time.setText(mMessageData.time);
            final ImageView messageIv = GetViewHodler.getAdapterView(convertView, R.id.iv_message);
            // Only a state of exactly "0" shows the unread marker; any other value, including null
            // or empty, hides it. Both branches are needed because a recycled view keeps whatever
            // visibility it had last.
            if (!TextUtils.isEmpty(mMessageData.state) && TextUtils.equals("0",mMessageData.state)){
                messageIv.setVisibility(View.VISIBLE);
            }else {
                messageIv.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, so a recycled view opens the bean at its
            // current position rather than the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItemData(messageIv, mMessageData);
                }
            });
        }
        return convertView;
    }

    /**
     * Shows the progress dialog, fetches the message for the bean's noticeId and hides the dialog
     * on either outcome. mContext must be a BaseActivity, or the cast throws when a row is tapped.
     */
    private void getItemData(final ImageView iv, final MessageBean mMessageData) {
        Map<String,String> map = new HashMap<>();
        map.put(Parameter.HTTP_NOTICEID,mMessageData.noticeId);
        ((BaseActivity)mContext).showProgressDialog();
        HttpFactory.getMessageItem(mContext, map, new HttpRequestListener<MessageItemBean>() {
            @Override
            public void doSuccess(BaseBean<MessageItemBean> result) {
                ((BaseActivity)mContext).dismissProgressDialog();
                iv.setVisibility(View.GONE);
                // Changing the shared bean keeps the row marked read the next time getView binds
                // it, without fetching the list again.
                mMessageData.state = "1";
                Intent intent = new Intent(mContext,MessageDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(Parameter.HTTP_MESSAGE_ITEM,result.data);
                intent.putExtras(bundle);
                AmcTools.startActivitySafely(mContext, intent, false);
            }

            @Override
            public void doFail(BaseBean result) {
                ((BaseActivity)mContext).dismissProgressDialog();
                // Shows the server's message when there is one, and otherwise the generic network
                // error string.
                if (!TextUtils.isEmpty(result.message)){
                    ToastUtils.toast(result.message);
                }else {
                    ToastUtils.toast(mContext.getString(R.string.net_exception));
                }
            }
        });
    }

    /**
     * Does not redraw the list, so callers need notifyDataSetChanged afterwards.
     */
    public void setMessageData(List<MessageBean> messageData) {
        this.mData = messageData;
    }

    public List<MessageBean> getMessageData() {
        return mData;
    }
}
