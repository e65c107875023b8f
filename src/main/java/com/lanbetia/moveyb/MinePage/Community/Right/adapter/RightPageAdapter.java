/*
 * Binds post entries to list rows, each showing an optional thumbnail, the text and the time;
 * tapping a row opens the detail screen for its post id. The adapter holds the caller's list by
 * reference: setRightData and getRightData expose the same object, which the caller appends to in
 * place before calling notifyDataSetChanged.
 */
package com.lanbetia.moveyb.MinePage.Community.Right.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.CommunityPage.Activity.CommunityDetailsActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.MinePage.Community.Right.Bean.UserRightBean;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

public class RightPageAdapter extends BaseAdapter {

    /**
     * Null means no rows; getCount then returns 0, so getView is not reached.
     */
    private List<UserRightBean> mRightData;

    private LayoutInflater inflater;

    private Context mContext;

    public RightPageAdapter(Context context){
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mRightData != null ? mRightData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the end yield null instead of throwing.
        return mRightData != null && position < mRightData.size() ? mRightData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.user_page_item_right,parent,false);
        }
        // The list is indexed directly, which relies on getView being called only for positions
        // below getCount.
        final UserRightBean rightBean = mRightData.get(position);
        ImageView mImage = GetViewHodler.getAdapterView(convertView,R.id.left_image);
        TextView mShowContent = GetViewHodler.getAdapterView(convertView,R.id.right_content);
        TextView mTime = GetViewHodler.getAdapterView(convertView,R.id.right_time);
        // A new listener is set on every bind, so a recycled row opens the post it shows now, not
        // the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GAppliaction.getAppContext(), CommunityDetailsActivity.class);
                intent.putExtra(Parameter.HTTP_POSTID,rightBean.postId);
                // Passes the post id and a fixed position extra of "-1" to the detail screen.
                intent.putExtra(Parameter.HTTP_PARAMETER_POS,"-1");
                AmcTools.startActivitySafely(GAppliaction.getAppContext(),intent,false);
            }
        });
        // The image shows only when the array has a non-empty first entry, loaded from the post
        // image prefix joined with that entry. Every branch sets visibility because a recycled row
        // keeps its last state.
        if(rightBean.thumimage != null && rightBean.thumimage.length > 0){
            if(!TextUtils.isEmpty(rightBean.thumimage[0])) {
                mImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(HttpConst.YOUBIAO_POST_IMAGE + rightBean.thumimage[0]).into(mImage);
            }else{
                mImage.setVisibility(View.GONE);
            }
        }else{
            mImage.setVisibility(View.GONE);
        }
        // Empty text is set explicitly so a recycled row does not keep the previous post's text;
        // the time below is handled the same way.
        if(!TextUtils.isEmpty(rightBean.article)){
            mShowContent.setText(rightBean.article);
        }else{
            mShowContent.setText("");
        }
        if(!TextUtils.isEmpty(rightBean.posttime)){
            mTime.setText(rightBean.posttime);
        }else{
            mTime.setText("");
        }
        return convertView;
    }

    /**
     * Stores the reference without copying; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setRightData(List<UserRightBean> rightData){
        this.mRightData = rightData;
    }

    public List<UserRightBean> getRightData(){
        return mRightData;
    }
}
