/*
 * Lists the users the current user has promoted, one row each with avatar, name and asset. The
 * caller supplies the list through setPopupData and refreshes the list view itself. getView reuses
 * convertView and finds child views through GetViewHodler. Glide then loads the avatar from a
 * server path prefix plus the bean's image name, and falls back to the user_head drawable.
 */
package com.lanbetia.moveyb.MinePage.Popularize.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.MinePage.Popularize.Bean.PopuplarizeBean;
import com.lanbetia.moveyb.R;

import java.util.List;

/**
 * 我推广的用户：每行显示头像、名字和资产。
 */
public class PopuplarizeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<PopuplarizeBean> mData;

    public PopuplarizeAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 保存调用者的列表本身（null 清空），不刷新列表，调用者自己 notifyDataSetChanged。
     */
    public void setPopupData(List<PopuplarizeBean> data) {
        this.mData = data;
    }

    public List<PopuplarizeBean> getPopupData() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or the position is at or past its end.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated with attachToRoot false so that the list view adds it itself.
        // Recycled rows skip inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_popularize, parent, false);
        }
        PopuplarizeBean bean = mData.get(position);
        ImageView headIv = GetViewHodler.getAdapterView(convertView, R.id.popularize_head);
        TextView nameTv = GetViewHodler.getAdapterView(convertView, R.id.popularize_name);
        TextView assetTv = GetViewHodler.getAdapterView(convertView, R.id.popularize_asset);

        nameTv.setText(bean.userName);
        assetTv.setText(bean.asset);
        // When image is empty or null, the default head is also loaded through Glide. This
        // replaces any avatar request still pending on a recycled row's ImageView.
        if (!TextUtils.isEmpty(bean.image)) {
            Glide.with(mContext).load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE + bean.image)
                    .error(R.mipmap.user_head).into(headIv);
        } else {
            Glide.with(mContext).load(R.mipmap.user_head).into(headIv);
        }
        return convertView;
    }
}
