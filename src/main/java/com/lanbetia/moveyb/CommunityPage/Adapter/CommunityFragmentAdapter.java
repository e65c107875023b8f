/*
 * List adapter for community post cards: getView builds each row through
 * AddLayoutUtils.getCommunityItemView and then wires its taps. Tapping the card body, the comment
 * icon or the image area opens CommunityDetailsActivity with the row's position and post id.
 * Tapping like calls CommunityService.SetGood with this adapter unless the post is already liked.
 * The get and set methods hand out and store the same list object, so the owner and the adapter
 * share one row list.
 */
package com.lanbetia.moveyb.CommunityPage.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.CommunityPage.Activity.CommunityDetailsActivity;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityFragmentData;
import com.lanbetia.moveyb.CommunityPage.PublicUtils.AddLayoutUtils;
import com.lanbetia.moveyb.CommunityPage.PublicUtils.CommunityService;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

public class CommunityFragmentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private AddLayoutUtils addLayoutUtils;
    /**
     * Reference to this adapter, kept so the anonymous click listeners can hand it to SetGood.
     */
    private CommunityFragmentAdapter mCommunityFragmentAdapter;
    private CommunityService mCommunityService;
    private List<CommunityFragmentData> mObjects;
    /**
     * Display size read once at construction and passed into every row build.
     */
    private int wmwidth = 0,wmheight = 0;

    public CommunityFragmentAdapter(Context context) {
        this.context = context;
        this.mCommunityFragmentAdapter = this;
        inflater = LayoutInflater.from(context);
        addLayoutUtils = new AddLayoutUtils();
        mCommunityService = new CommunityService();
        wmwidth =DisplayMetricsTools.getDisplayWidth();
        wmheight =DisplayMetricsTools.getDisplayHeight();
    }

    @Override
    public int getCount() {
        return mObjects != null ? mObjects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end, or a missing list, give null instead of throwing.
        return (mObjects != null && position < mObjects.size()) ? mObjects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // Unlike getItem, this expects the list to be set and pos in range; getCount keeps the
        // list view's requests within range.
        final CommunityFragmentData communityFragmentData = mObjects.get(pos);
        // The row is built or refilled from the recycled view by AddLayoutUtils; the listeners
        // below are set again on every call, so each one refers to this row's pos and data.
        convertView = addLayoutUtils.getCommunityItemView(GAppliaction.getAppContext(),
                communityFragmentData,
                mCommunityService,
                convertView,
                wmwidth,
                wmheight,
                1,
                true
        );
        //点击后进入评论详情页面
        GetViewHodler.getAdapterView(convertView, R.id.layout_community_main)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        intentd(pos, communityFragmentData.postId);
                    }

                });
        // 点击评论图片进入评论详情页
        GetViewHodler.getAdapterView(convertView, R.id.image_community_main_comment)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        intentd(pos, communityFragmentData.postId);
                    }
                });

        GetViewHodler.getAdapterView(convertView, R.id.layout_image)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        intentd(pos, communityFragmentData.postId);
                    }
                });
        final ImageView goodimage = (ImageView) GetViewHodler.getAdapterView(convertView,
                R.id.image_community_main_good);

        //点击喜欢时判断是否已经被点击过，若未被点击过则请求后台
        GetViewHodler.getAdapterView(convertView, R.id.layout_community_main_good)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // like "1" marks a post as already liked, the value the like broadcast in
                        // DetailTypeCommunity writes; like must not be null here.
                        if (communityFragmentData.like.equals("1")) {
                            ToastUtils.toast(GAppliaction.getAppContext().getString(R.string.already_good));
                        } else {
                            // pos is passed as a string, the same form intentd sends to the
                            // details screen.
                            mCommunityService.SetGood(mCommunityFragmentAdapter, null, String.valueOf(pos),
                                    communityFragmentData.postId, goodimage, communityFragmentData.likecount);
                        }
                    }
                });

        return convertView;
    }

    /**
     * 设置CommunityFragment data
     *
     * @param mobjects
     */
    public void setCommunityFragmentData(List<CommunityFragmentData> mobjects) {
        mObjects = mobjects;
    }

    /**
     * 获取CommunityFragment data
     *
     * @return
     */
    public List<CommunityFragmentData> getCommunityFragmentData() {
        return mObjects;
    }

    public void intentd(int pos, String postId) {
        Intent intent = new Intent();
        intent.setClass(context, CommunityDetailsActivity.class);
        // The row position travels as a string together with the post id, so later updates aimed
        // at this row can check that the post id still matches.
        intent.putExtra("pos", String.valueOf(pos));
        intent.putExtra(Parameter.HTTP_POSTID, postId);
        AmcTools.startActivitySafely(context, intent, false);
    }

}
