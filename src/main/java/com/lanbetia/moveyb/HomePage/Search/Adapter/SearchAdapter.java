/*
 * Backs the search result list. It holds a list of SearchData set from outside and binds each
 * entry's name, subtitle, icon and score into a reused row view. Icons load with Glide from a base
 * image URL joined to the entry's icon path, with rounding and a fallback image on error. Tapping
 * the row or its right-hand button opens the detail screen with that entry's movie id. The list is
 * swapped with setSearchData, and callers call notifyDataSetChanged themselves afterwards.
 */
package com.lanbetia.moveyb.HomePage.Search.Adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lanbetia.moveyb.HomePage.Search.Bean.SearchData;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private List<SearchData> mSearchData;
    private LayoutInflater inflater;
    private Context mContext;

    public SearchAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows before the first result or
        // after a reset.
        return mSearchData != null ? mSearchData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position past the end instead of throwing.
        return mSearchData != null && position < mSearchData.size() ? mSearchData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view passes no recycled view. Recycled rows are
        // rebound below with new text, image and listeners.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_more_item, parent, false);
        }

        // Unlike getItem, this indexes the list directly. It relies on the list view asking only
        // for positions below getCount, which is zero while the list is null.
        final SearchData searchData = mSearchData.get(position);
        if (searchData != null) {
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.search_title)).setText(searchData.name);
            ((TextView) GetViewHodler.getAdapterView(convertView, R.id.search_introduce)).setText(searchData.subtitle);
            //影片图片
            Glide.with(mContext).load(HttpConst.YOUBIAO_RECOMMEND_IMAGE + searchData.icon)
                    .error(R.mipmap.default_image_small)
                    .transform(new GlideRoundTransform(mContext, 10))
                    .into((ImageView) GetViewHodler.getAdapterView(convertView, R.id.left_sign));

            // Fills the star row inside the grade layout from the entry's score.
            AmcTools.setStarLayout((LinearLayout) GetViewHodler.getAdapterView(convertView
                    , R.id.ll_grade), searchData.score);

            //点击查看影片
            GetViewHodler.getAdapterView(convertView, R.id.right_button)
                    .setOnClickListener(new View.OnClickListener() {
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
                    Intent movieIntent = new Intent(mContext, ParticularsActivity.class);
                    movieIntent.putExtra(Parameter.HTTP_MOVIEID, searchData.movieId);
                    AmcTools.startActivitySafely(mContext, movieIntent, false);
                }
            });
        }
        return convertView;
    }

    /**
     * Keeps the given reference as is; SearchMovieActivity later appends new pages to this same
     * list object.
     */
    public void setSearchData(List<SearchData> searchData) {
        mSearchData = searchData;
    }

    public List<SearchData> getSearchData() {
        return mSearchData;
    }
}
