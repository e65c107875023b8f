/*
 * Binds a list of nearby users into ListView rows showing name, distance, a sex icon and an
 * avatar, and tapping a row opens OtherUserDetailActivity for that user. The list comes from
 * setNearByPeople and is kept as the same reference. The setter does not refresh the view, so the
 * caller must call notifyDataSetChanged. Rows are recycled through convertView, so each bind
 * resets every field, including empty text and hidden icons, to keep a reused row from showing the
 * previous user.
 */
package com.lanbetia.moveyb.Discover.NearbyPeople.Adapter;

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
import com.lanbetia.moveyb.Discover.NearbyPeople.Bean.NearByBean;
import com.lanbetia.moveyb.Discover.OtherUserDetail.OtherUserDetailActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

public class NearByAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null until setNearByPeople is called, in which case getCount reports zero rows.
     */
    private List<NearByBean> mData;

    public NearByAdapter(Context mContext) {
        this.mContext = mContext;
        inflater =   LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a position past the end or when no list has been
        // set.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse; attachToRoot is
            // false because the ListView attaches the row itself.
            convertView = inflater.inflate(R.layout.discover_nearby_item, parent, false);
        }

        // A null entry skips the whole bind block, so the returned row keeps whatever it showed
        // last.
        final NearByBean nearByBean = mData.get(position);
        if (nearByBean != null) {
            TextView leftName = (TextView)GetViewHodler.getAdapterView(convertView,R.id.left_name);
            TextView leftLocation = (TextView)GetViewHodler.getAdapterView(convertView,R.id.left_location);
            CircleImageView headIv = (CircleImageView)GetViewHodler.getAdapterView(convertView,R.id.head_image);
            ImageView sexGrilIv = (ImageView)GetViewHodler.getAdapterView(convertView,R.id.sign_sex_girl);
            ImageView sexBoyIv = (ImageView)GetViewHodler.getAdapterView(convertView,R.id.sign_sex_boy);

            if(!TextUtils.isEmpty(nearByBean.otheruserName)){
                leftName.setText(nearByBean.otheruserName);
            }else {
                // Empty text is set on purpose so a recycled row does not keep the previous user's
                // name.
                leftName.setText("");
            }

            if(!TextUtils.isEmpty(nearByBean.distance)){
                leftLocation.setText(nearByBean.distance);
            }else {
                leftLocation.setText("");
            }

            // "0" shows only the boy icon and "1" only the girl icon; any other value, including
            // null or empty, hides both.
            if(!TextUtils.isEmpty(nearByBean.otheruserSex)&&TextUtils.equals("0", nearByBean.otheruserSex)){
               sexBoyIv.setVisibility(View.VISIBLE);
               sexGrilIv.setVisibility(View.GONE);
            }else if(!TextUtils.isEmpty(nearByBean.otheruserSex)&&TextUtils.equals("1", nearByBean.otheruserSex)){
                sexBoyIv.setVisibility(View.GONE);
                sexGrilIv.setVisibility(View.VISIBLE);
            }else {
                sexBoyIv.setVisibility(View.GONE);
                sexGrilIv.setVisibility(View.GONE);
            }

            // The avatar URL is the stored image name with
            // HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE in front. When the load fails, or when no
            // name is set, the small_avatar placeholder is shown.
            if(!TextUtils.isEmpty(nearByBean.otheruserImage)){
                Glide.with(mContext).load(HttpConst.YOUBIAO_PARTICULARS_HEAD_IMAGE+
                        nearByBean.otheruserImage).error(R.mipmap.small_avatar).into(headIv);
            }else {
                Glide.with(mContext).load(R.mipmap.small_avatar).into(headIv);
            }


            // A new listener is set on each bind so it captures this row's bean; it replaces the
            // listener a recycled row had for its earlier user.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,OtherUserDetailActivity.class);
                    intent.putExtra(Parameter.HTTP_OTHER_USER_SOURCE,"1");
                    // OtherUserDetailActivity reads this id extra to load the profile it shows.
                    intent.putExtra(Parameter.HTTP_OTHER_USERID, nearByBean.otheruserId);
                    AmcTools.startActivitySafely(mContext,intent,false);
                }
            });


        }

        return convertView;
    }

    public void setNearByPeople(List<NearByBean> data){
        this.mData = data;
    }
    /**
     * Returns the same list instance the adapter reads, so edits to it change what is shown after
     * the next notifyDataSetChanged.
     */
    public List<NearByBean> getNearByPelpel(){
        return  this.mData;
    }



}
