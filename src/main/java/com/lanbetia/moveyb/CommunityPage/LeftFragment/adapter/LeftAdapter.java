/*
 * Shows a list of activity entries as rows in a list view. Each row gets a newly built fixed-ratio
 * banner image loaded through Glide. If the entry has a link, tapping the banner opens it in a web
 * screen. The list is set through setActivitiesData and kept by reference. That method does not
 * notify the adapter, so callers must refresh the view themselves after setting data.
 */
package com.lanbetia.moveyb.CommunityPage.LeftFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.View.ImageView.RatioImageView;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.CommunityPage.LeftFragment.Bean.ActivityBean;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.R;

import java.util.List;

public class LeftAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ActivityBean> mData;
    private Context mContext;

    public LeftAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list, as before setActivitiesData is called, counts as empty, so no rows are
        // shown.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null before data is set or for a position at or past the end of the list,
        // instead of throwing.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; otherwise common_pic is inflated with the
        // parent for layout params but not attached to it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_pic, parent, false);
        }

        // getCount is 0 while mData is null, so rows are only requested once data exists. A null
        // entry returns the recycled row unchanged.
        final ActivityBean activityBean = mData.get(position);
        if (activityBean != null) {
            LinearLayout showImageLayout = (LinearLayout) GetViewHodler.getAdapterView(convertView,R.id.show_layout);
            // Clears the image left by an earlier use of a recycled row, so a row never stacks two
            // banners.
            showImageLayout.removeAllViews();

            RatioImageView imageview = new RatioImageView(mContext);
            imageview.setClickable(true);
            imageview.setRatio(800, 480);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置显示图片中心的方式是等比例缩放
            // A non-empty image name is appended to the activity image base URL, and a failed load
            // falls back to the large default image. A missing name shows the small default
            // instead.
            if (!TextUtils.isEmpty(activityBean.image)) {
                Glide.with(mContext)
                        .load(HttpConst.YOUBIAO_ACTIVITY_IMAGE + activityBean.image)
                        .error(R.mipmap.default_image_large)
                        .into(imageview);
            } else {
                Glide.with(mContext)
                        .load(R.mipmap.default_image_small)
                        .into(imageview);
            }
            showImageLayout.addView(imageview);

            // Only entries with a link get a click listener. Because each bind creates a new image
            // view, a linkless row never keeps a listener from an earlier entry.
            if (!TextUtils.isEmpty(activityBean.link)) {
                imageview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts from the application context with the link as defaultLoadUrl and
                        // a fixed title string; the final bean makes the tap use this row's entry.
                        Intent intent = new Intent(GAppliaction.getAppContext(),
                                WebCommonActivity.class);
                        intent.putExtra("defaultLoadUrl", activityBean.link);
                        intent.putExtra("title", mContext.getString(R.string.about_rule));
                        AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
                    }
                });
            }
        }

        return convertView;
    }

    public void setActivitiesData(List<ActivityBean> data) {
        mData = data;
    }

    public List<ActivityBean> getActivitiesData() {
        return mData;
    }
}
