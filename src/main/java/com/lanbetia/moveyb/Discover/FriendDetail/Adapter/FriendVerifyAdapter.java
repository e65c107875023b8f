/*
 * Backs a ListView of pending friend requests, one row per FriendVerifyBean, showing the
 * requester's name, avatar, sex icon and an agree button. A caller hands the list in through
 * setFriendVerify. getView binds each row and wires two clicks: the button runs getAgreeData for
 * that requester, and the row opens OtherUserDetailActivity. The agree flow casts the context to
 * BaseActivity to show and dismiss a progress dialog, so the adapter must be built with a
 * BaseActivity.
 */
package com.lanbetia.moveyb.Discover.FriendDetail.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.Activity.BaseActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.CircleImageView;
import com.lanbetia.moveyb.Discover.FriendDetail.Bean.AgreeBean;
import com.lanbetia.moveyb.Discover.FriendDetail.Bean.FriendVerifyBean;
import com.lanbetia.moveyb.Discover.OtherUserDetail.OtherUserDetailActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

/**
 * FriendVerifyAdapter
 */

public class FriendVerifyAdapter extends BaseAdapter {
    /**
     * Used for inflating, Glide loads, resource strings and the BaseActivity cast in getAgreeData,
     * so it must stay that activity.
     */
    private Context mContext;
    /**
     * Null until setFriendVerify is called; the caller's list is held by reference, so changes to
     * it show on the next refresh.
     */
    private List<FriendVerifyBean> mData;
    private LayoutInflater inflater;

    public FriendVerifyAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a row before data arrives.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // An index at or past the end gives null rather than throwing; a negative index still
        // reaches List.get.
        return mData != null && i < mData.size() ? mData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.discover_verify_item, parent, false);
        }

        // No bounds or null-list check here; getView only runs for positions below getCount.
        final FriendVerifyBean friendVerifyBean = mData.get(position);

        TextView nameTv = (TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_name);
        ImageView sexSignIv = (ImageView) GetViewHodler.getAdapterView(convertView, R.id.iv_sex_sign);
        CircleImageView headIv = (CircleImageView) GetViewHodler.getAdapterView(convertView, R.id.left_image);

        if (friendVerifyBean != null) {
            // An empty name is cleared explicitly so a recycled row does not keep the previous
            // requester's name.
            if (!TextUtils.isEmpty(friendVerifyBean.otheruserName)) {
                nameTv.setText(friendVerifyBean.otheruserName);
            } else {
                nameTv.setText("");
            }

            if (!TextUtils.isEmpty(friendVerifyBean.otheruserImage)) {
                // The bean holds a path that is appended to the HttpConst base; a failed load
                // falls back to the default head image.
                Glide.with(mContext)
                        .load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE + friendVerifyBean.otheruserImage)
                        .error(R.mipmap.user_head)
                        .into(headIv);
            } else {
                // With no image path the default head is loaded, so a recycled row does not keep
                // another user's avatar.
                Glide.with(mContext)
                        .load(R.mipmap.user_head)
                        .into(headIv);
            }

            // Sex codes map as "0" to the boy icon and "1" to the girl icon; any other value, such
            // as null or "2", hides the icon.
            if (TextUtils.equals("0", friendVerifyBean.otheruserSex)) {
                sexSignIv.setBackgroundResource(R.mipmap.sign_boy);
                sexSignIv.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("1", friendVerifyBean.otheruserSex)) {
                sexSignIv.setBackgroundResource(R.mipmap.sign_girl);
                sexSignIv.setVisibility(View.VISIBLE);
            } else {
                sexSignIv.setVisibility(View.GONE);
            }

            // The button's red look is set again, since a recycled row may hold another request's
            // grey agreed button. Listeners are replaced on every bind so a recycled row acts on
            // its current bean, not an earlier one.
            GetViewHodler.getAdapterView(convertView, R.id.right_button).setBackgroundResource(R.drawable.bg_layout_selector_red);
            GetViewHodler.getAdapterView(convertView, R.id.right_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked button itself is passed so a successful request can restyle that
                    // exact view.
                    getAgreeData(friendVerifyBean.otheruserId, (Button) v);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OtherUserDetailActivity.class);
                    // Source "0" plus the requester's id are the extras the detail screen receives
                    // from this list.
                    intent.putExtra(Parameter.HTTP_OTHER_USER_SOURCE, "0");
                    intent.putExtra(Parameter.HTTP_OTHER_USERID, friendVerifyBean.otheruserId);
                    AmcTools.startActivitySafely(mContext, intent, false);
                }
            });

        }
        return convertView;
    }

    /**
     * Gets the logged-in account's request map asynchronously, adds the requester's id, shows the
     * dialog and sends the agree request. Success toasts and greys the button, and failure toasts
     * the server message or a network error. Both paths dismiss the dialog first.
     */
    private void getAgreeData(final String otheruserId, final Button v) {
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> mMap) {
                // The id goes into the same map that carries the account fields, so the request
                // sends both together.
                mMap.put(Parameter.HTTP_OTHER_USERID, otheruserId);
                ((BaseActivity) mContext).showProgressDialog();
                HttpFactory.getAgreeJoinFriend(mContext, mMap, new HttpRequestListener<AgreeBean>() {
                    @Override
                    public void doSuccess(BaseBean<AgreeBean> result) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                        ToastUtils.toast(mContext.getString(R.string.join_friend_success));
                        // On success only the button's look changes, until the row is bound
                        // again. The row stays in mData and the button keeps its click listener.
                        v.setBackgroundResource(R.drawable.bg_layout_shape_gray);
                        v.setTextColor(mContext.getResources().getColor(R.color.white));
                    }

                    @Override
                    public void doFail(BaseBean result) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                        // A failure with an empty message falls back to the generic
                        // network-exception string.
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastUtils.toast(result.message);
                        } else {
                            ToastUtils.toast(GAppliaction.getAppContext().getString(R.string.net_exception));
                        }
                    }
                });
            }

            @Override
            public void doFinish() {

            }
        });

    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the ListView to
     * redraw.
     */
    public void setFriendVerify(List<FriendVerifyBean> mVerifyData) {
        mData = mVerifyData;
    }

    /**
     * Returns the same list object the adapter reads, not a copy.
     */
    public List<FriendVerifyBean> getFriendVerify() {
        return mData;
    }

}
