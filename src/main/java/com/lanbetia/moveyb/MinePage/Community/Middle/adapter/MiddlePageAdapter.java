/*
 * Binds UserMiddleBean replies to list rows: the replier's avatar, name, time and reply text,
 * beside the first thumbnail and the text of the post replied to. Middle supplies or replaces the
 * list through setMiddleData and reads it back to append later pages. Tapping a row opens
 * CommunityDetailsActivity for that post.
 */
package com.lanbetia.moveyb.MinePage.Community.Middle.adapter;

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
import com.lanbetia.moveyb.Common.View.CircleImageView;
import com.lanbetia.moveyb.CommunityPage.Activity.CommunityDetailsActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.MinePage.Community.Middle.Bean.UserMiddleBean;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

public class MiddlePageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null until Middle sets it, and set to null again when Middle reloads page 1; getCount and
     * getItem treat null as empty.
     */
    private List<UserMiddleBean> mMiddleData;
    public MiddlePageAdapter(Context context){
        mContext=context;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mMiddleData!=null?mMiddleData.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mMiddleData!=null&&position<mMiddleData.size()?mMiddleData.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=inflater.inflate(R.layout.user_page_item_middle,parent,false);
        }
        // Only positions below getCount reach here, so the list is non-null.
        final UserMiddleBean middleBean=mMiddleData.get(position);
        CircleImageView mHeadImage=GetViewHodler.getAdapterView(convertView,R.id.user_head);
        TextView mName=GetViewHodler.getAdapterView(convertView,R.id.user_name);
        TextView mTime=GetViewHodler.getAdapterView(convertView,R.id.user_time);
        TextView mContent=GetViewHodler.getAdapterView(convertView,R.id.user_content);
        ImageView mLeftImage=GetViewHodler.getAdapterView(convertView,R.id.left_image);
        TextView mRightContent=GetViewHodler.getAdapterView(convertView,R.id.right_content);
        // The listener is set on every bind, so a recycled row opens the post it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GAppliaction.getAppContext(), CommunityDetailsActivity.class);
                intent.putExtra(Parameter.HTTP_POSTID,middleBean.postId);
                intent.putExtra(Parameter.HTTP_PARAMETER_POS,"-1");
                AmcTools.startActivitySafely(GAppliaction.getAppContext(),intent,false);
            }
        });
        //图片
        if (!TextUtils.isEmpty(middleBean.avatar)){
            // If the remote avatar fails to load, the bundled default head image is shown instead.
            // When there is no avatar, the default is loaded directly, so a recycled row does not
            // keep the previous user's picture.
            Glide.with(mContext).load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE+middleBean.avatar).error(R.mipmap.user_head).into(mHeadImage);
        }else {
            Glide.with(mContext).load(R.mipmap.user_head).into(mHeadImage);
        }
        //姓名
        if (!TextUtils.isEmpty(middleBean.name)){
            mName.setText(middleBean.name);
        }else {
            mName.setText("");
        }
        //时间
        if (!TextUtils.isEmpty(middleBean.replytime)){
            mTime.setText(middleBean.replytime);
        }else {
            mTime.setText("");
        }
        //内容
        if (!TextUtils.isEmpty(middleBean.content)){
            mContent.setText(middleBean.content);
        }else {
            mContent.setText("");
        }
        //图片
        if (middleBean.thumimage!=null&&middleBean.thumimage.length>0){
            if (!TextUtils.isEmpty(middleBean.thumimage[0])){
                mLeftImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(HttpConst.YOUBIAO_POST_IMAGE+middleBean.thumimage[0]).into(mLeftImage);
            }else {
                mLeftImage.setVisibility(View.GONE);
            }
        }else {
            mLeftImage.setVisibility(View.GONE);
        }
        //显示内容
        if (!TextUtils.isEmpty(middleBean.article)){
            mRightContent.setText(middleBean.article);
        }else {
            mRightContent.setText("");
        }
        return convertView;
    }
    /**
     * Stores the caller's list itself. Middle later appends to that list through getMiddleData and
     * calls notifyDataSetChanged afterwards.
     */
    public void setMiddleData(List<UserMiddleBean> middleData){
        mMiddleData=middleData;
    }
    public List<UserMiddleBean> getMiddleData(){
        return  mMiddleData;
    }
}
