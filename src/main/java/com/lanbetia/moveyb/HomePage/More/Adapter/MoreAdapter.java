/*
 * Turns a list of MoreBean items into common_more_item rows, each with a rounded poster loaded by
 * Glide, a title, a subtitle and an optional star rating. The list is set from outside and held by
 * reference, so a caller can append to what getSearchData returns and then call
 * notifyDataSetChanged. Tapping a row or its right button opens ParticularsActivity for that
 * item's movieId.
 */
package com.lanbetia.moveyb.HomePage.More.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.View.ImageView.GlideRoundTransform;
import com.lanbetia.moveyb.HomePage.Detail.ParticularsActivity;
import com.lanbetia.moveyb.HomePage.More.Bean.MoreBean;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

public class MoreAdapter extends BaseAdapter {
    private Context       mContext;
    private LayoutInflater inflater;
    private List<MoreBean> mSearchData;

    public MoreAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows show before the first load or after the list is
        // reset to null.
        return mSearchData != null ? mSearchData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null instead of throwing.
        if (mSearchData != null && position < mSearchData.size()) {
            return mSearchData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row offered for recycling is reused; a new one is inflated only when none is
            // offered.
            convertView = inflater.inflate(R.layout.common_more_item, parent,
                    false);
        }
        // Final, so the click handlers below capture this position's item and not the one the
        // recycled view showed before.
        final MoreBean searchData = mSearchData.get(position);
        if (searchData != null) {
            // The URL is the recommend image prefix joined with the bean's icon; a failed load
            // shows default_image_small, and corners go through GlideRoundTransform with 10.
            Glide.with(mContext)
                    .load(HttpConst.YOUBIAO_RECOMMEND_IMAGE + searchData.icon)
                    .error(R.mipmap.default_image_small)
                    .transform(new GlideRoundTransform(mContext, 10))
                    .into((ImageView) GetViewHodler.getAdapterView(convertView, R.id.left_sign));
            ((TextView) GetViewHodler.getAdapterView(convertView,
                    R.id.search_title)).setText(searchData.name);
            ((TextView) GetViewHodler.getAdapterView(convertView,
                    R.id.search_introduce)).setText(searchData.subtitle);
            // Listeners are set on every bind; otherwise a recycled row would still open the movie
            // it showed earlier.
            GetViewHodler.getAdapterView(convertView, R.id.right_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ParticularsActivity.class);
                    intent.putExtra(Parameter.HTTP_MOVIEID, searchData.movieId);
                    AmcTools.startActivitySafely(mContext, intent, false);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ParticularsActivity.class);
                    intent.putExtra(Parameter.HTTP_MOVIEID, searchData.movieId);
                    AmcTools.startActivitySafely(mContext, intent, false);
                }
            });

            if (!TextUtils.isEmpty(searchData.score)) {
                AmcTools.setStarLayout(
                        (LinearLayout) GetViewHodler.getAdapterView(convertView,
                                R.id.ll_grade), searchData.score);
            }
        }
        return convertView;
    }

    public void setSearchData(List<MoreBean> searchData) {
        // Keeps the given reference; passing null empties the adapter until the next call.
        this.mSearchData = searchData;
    }

    public List<MoreBean> getSearchData() {
        return mSearchData;
    }
}
