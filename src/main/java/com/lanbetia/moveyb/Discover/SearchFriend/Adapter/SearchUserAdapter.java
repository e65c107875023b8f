/*
 * Binds a list of searched users to list rows that show a name, sex sign and avatar. Each row has
 * a button that sends a friend request, and tapping the row opens that user's detail page. The
 * caller hands in the list through setSearchData, and getCount, getItem and getView all read that
 * same list. A button tap goes to getApplayJoin, which first waits for the logged-in account's
 * parameter map, then adds the target user id and posts the request, with a progress dialog on the
 * host activity until a result arrives. Because of that dialog, the context passed in must be a
 * BaseActivity.
 */
package com.lanbetia.moveyb.Discover.SearchFriend.Adapter;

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
import com.lanbetia.moveyb.Discover.OtherUserDetail.OtherUserDetailActivity;
import com.lanbetia.moveyb.Discover.SearchFriend.Bean.SearchUserBean;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;
import java.util.Map;

public class SearchUserAdapter extends BaseAdapter {

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    private Context mContext;

    private List<SearchUserBean> mData;

    public SearchUserAdapter(Context mContext) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits by the caller show up here; the
     * list view only redraws after notifyDataSetChanged is called.
     */
    public void setSearchData(List<SearchUserBean> mData) {
        this.mData = mData;
    }

    public List<SearchUserBean> getSearchData() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any search result
        // arrives.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a fresh row is inflated only when the list view has none to reuse, so
        // every field below is reset on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.discover_search_item, parent, false);
        }
        final SearchUserBean searchUserBean = mData.get(position);
        TextView nameTv = (TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_name);
        ImageView sexSignIv = (ImageView) GetViewHodler.getAdapterView(convertView, R.id.iv_sex_sign);
        CircleImageView headIv = (CircleImageView) GetViewHodler.getAdapterView(convertView, R.id.left_image);

        if (searchUserBean != null) {
            if (!TextUtils.isEmpty(searchUserBean.otheruserName)) {
                nameTv.setText(searchUserBean.otheruserName);
            } else {
                // An empty name clears the text so a reused row doesn't keep the previous user's
                // name.
                nameTv.setText("");
            }
            // The image field is a path appended to the head image base URL, and a failed load
            // falls back to the default head. A missing path loads that default directly, so an
            // older avatar in the reused view is replaced.
            if (!TextUtils.isEmpty(searchUserBean.otheruserImage)) {
                Glide.with(mContext).load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE + searchUserBean.otheruserImage).
                        error(R.mipmap.user_head).into(headIv);
            } else {
                Glide.with(mContext).load(R.mipmap.user_head).into(headIv);
            }
            // Sex code "0" shows the boy sign and "1" the girl sign; any other value, null
            // included, hides the sign.
            if (TextUtils.equals("0", searchUserBean.otheruserSex)) {
                sexSignIv.setBackgroundResource(R.mipmap.sign_boy);
                sexSignIv.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("1", searchUserBean.otheruserSex)) {
                sexSignIv.setBackgroundResource(R.mipmap.sign_girl);
                sexSignIv.setVisibility(View.VISIBLE);
            } else {
                sexSignIv.setVisibility(View.GONE);
            }
            // The button's red look is set again, since a recycled row may hold another user's
            // grey sent button. Both listeners are replaced on every bind so a recycled row acts
            // on its current user.
            GetViewHodler.getAdapterView(convertView, R.id.right_button).setBackgroundResource(R.drawable.bg_layout_selector_red);
            GetViewHodler.getAdapterView(convertView, R.id.right_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // searchUserBean is final and captured on each bind, so the request
                            // targets the user this row shows now; the clicked button is passed on
                            // so its look can change on success.
                            getApplayJoin(searchUserBean.otheruserId, (Button) view);
                        }
                    });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, OtherUserDetailActivity.class);
                    intent.putExtra(Parameter.HTTP_OTHER_USER_SOURCE, "1");
                    intent.putExtra(Parameter.HTTP_OTHER_USERID, searchUserBean.otheruserId);
                    AmcTools.startActivitySafely(mContext, intent, false);
                }
            });
        }
        return convertView;
    }

    /**
     * 申请加入
     * @param otheruserId
     * @param v
     */
    private void getApplayJoin(final String otheruserId, final Button v) {
        // The account map arrives in a callback, and the friend request is sent only after it
        // comes, with the target user id added to it.
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put(Parameter.HTTP_OTHER_USERID, otheruserId);
                ((BaseActivity) mContext).showProgressDialog();
                HttpFactory.getApplayFriend(mContext, map, new HttpRequestListener<AgreeBean>() {
                    @Override
                    public void doSuccess(BaseBean<AgreeBean> result) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                        // On success the button turns gray with white text to show the request was
                        // sent, until the row is bound again.
                        v.setBackgroundResource(R.drawable.bg_layout_shape_gray);
                        v.setTextColor(mContext.getResources().getColor(R.color.white));
                        ToastUtils.toast(mContext.getString(R.string.join_applay_success));
                    }

                    @Override
                    public void doFail(BaseBean<AgreeBean> result) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                        // A server message is shown as it is; without one, a generic network error
                        // string read from the application context is shown.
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

}
