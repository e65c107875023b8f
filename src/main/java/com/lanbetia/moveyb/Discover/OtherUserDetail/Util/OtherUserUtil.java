/*
 * Fills a profile header for another user from an OtherUserBean. The avatar is loaded with Glide
 * from the head-image base URL plus the image path, and falls back to the default head drawable
 * when the path is empty or the load fails. The name and a posts title chosen by sex are then set.
 * The header is inflated only when the caller passes null, and the same view is returned so it can
 * be passed back in for reuse.
 */
package com.lanbetia.moveyb.Discover.OtherUserDetail.Util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.View.CircleImageView;
import com.lanbetia.moveyb.Discover.OtherUserDetail.Bean.OtherUserBean;
import com.lanbetia.moveyb.R;

/**
 * 其他用户Util  用来提供头部的信息
 *
 */
public class OtherUserUtil {

    /**
     * 设置headerView的信息
     *
     * @param mContext
     * @param mHeaderLayout
     * @param bean
     */
    public static View setEntryHeanLayoue(Context mContext, View mHeaderLayout, OtherUserBean bean) {
        if (mHeaderLayout == null) {
            mHeaderLayout = View.inflate(mContext, R.layout.discover_agree_head, null);
        }
        CircleImageView headImage = (CircleImageView) GetViewHodler.getAdapterView(mHeaderLayout, R.id.left_image);
        TextView headName = (TextView) GetViewHodler.getAdapterView(mHeaderLayout, R.id.tv_name);
        TextView titleSign = (TextView) GetViewHodler.getAdapterView(mHeaderLayout, R.id.prtvious_title);

        if (!TextUtils.isEmpty(bean.otheruserImage)) {
            Glide.with(mContext)
                    .load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE + bean.otheruserImage)
                    .error(R.mipmap.user_head)
                    .into(headImage);
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.user_head)
                    .into(headImage);
        }

        if (!TextUtils.isEmpty(bean.otheruserName)) {
            headName.setText(bean.otheruserName);
        } else {
            headName.setText("");
        }
        //0为男1为女  有一个头部状态
        if (!TextUtils.isEmpty(bean.otheruserSex)) {
            // Any non-empty value other than "1" gets the same title as "0"; an empty value sets
            // no title, so the layout's text or an earlier call's text stays.
            if (TextUtils.equals("0", bean.otheruserSex)) {
                titleSign.setText("他的帖子");
            } else if (TextUtils.equals("1", bean.otheruserSex)) {
                titleSign.setText("她的帖子");
            } else {
                titleSign.setText("他的帖子");
            }
        }

        return mHeaderLayout;
    }


}
