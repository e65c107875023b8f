/*
 * Binds a list of UserLeftBean posts to list rows, each showing the post's first thumbnail, its
 * text and its post time. The list comes in through setLeftData and is held by reference. Tapping
 * a row opens CommunityDetailsActivity for that post.
 */
package com.lanbetia.moveyb.MinePage.Community.Left.adapter;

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
import com.lanbetia.moveyb.MinePage.Community.Left.Bean.UserLeftBean;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

public class LeftPageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null until setLeftData is called; getCount and getItem treat null as an empty list.
     */
    private List<UserLeftBean> mLeftData;
    public LeftPageAdapter(Context context){
        mContext=context;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mLeftData!=null?mLeftData.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the end, or when no data is set.
        return mLeftData!=null&&position<mLeftData.size()?mLeftData.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=inflater.inflate(R.layout.user_page_item_left,parent,false);
        }
        // The list only asks for positions below getCount, so the list is non-null here.
        final UserLeftBean leftBean=mLeftData.get(position);
        ImageView mImage=GetViewHodler.getAdapterView(convertView,R.id.left_image);
        TextView mShowContent=GetViewHodler.getAdapterView(convertView,R.id.right_content);
        TextView mTime=GetViewHodler.getAdapterView(convertView,R.id.right_time);
        //图片显示
        if (leftBean.thumimage!=null&&leftBean.thumimage.length>0){
            if (!TextUtils.isEmpty(leftBean.thumimage[0])){
                mImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(HttpConst.YOUBIAO_POST_IMAGE+leftBean.thumimage[0]).into(mImage);
            }else {
                mImage.setVisibility(View.GONE);
            }
        }else {
            mImage.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled row opens the post it now shows and
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GAppliaction.getAppContext(), CommunityDetailsActivity.class);
                intent.putExtra(Parameter.HTTP_POSTID,leftBean.postId);
                intent.putExtra(Parameter.HTTP_PARAMETER_POS,"-1");
                AmcTools.startActivitySafely(GAppliaction.getAppContext(),intent,false);
            }
        });
        //文章内容显示
        if (!TextUtils.isEmpty(leftBean.article)){
            mShowContent.setText(leftBean.article);
        }else {
            mShowContent.setText("");
        }
        //文章发表显示
        if (!TextUtils.isEmpty(leftBean.posttime)){
            mTime.setText(leftBean.posttime);
        }else {
            mTime.setText("");
        }

        return convertView;
    }
    /**
     * Stores the given list itself and does not refresh the view; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setLeftData(List<UserLeftBean> leftData){
        mLeftData=leftData;
    }
    /**
     * Returns the same list instance, so changes made to it appear on the next refresh.
     */
    public List<UserLeftBean> getLeftData(){
        return mLeftData;
    }
}
