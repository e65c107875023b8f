/*
 * Shows a post's images in a grid and opens a full-size viewer when one is tapped. Cells come from
 * imageUrls. Each entry there is a name that is prefixed with HttpConst.YOUBIAO_COMMUNITY_IMAGE
 * before Glide loads it. A tap starts BigImageActivity with the whole imageUrlsbig array and the
 * tapped index. Because of this, index i in imageUrls and index i in imageUrlsbig must describe
 * the same picture. The cell count follows imageUrls only.
 */
package com.lanbetia.moveyb.CommunityPage.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.CommunityPage.Activity.BigImageActivity;
import com.lanbetia.moveyb.R;

public class GridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * imageUrls supplies the thumbnails shown in the grid; imageUrlsbig is never shown here and is
     * only handed on to the viewer.
     */
    private String[] imageUrls,imageUrlsbig;
    private Context context;

    public GridViewAdapter(Context context, String[] imageUrls,String[] imageUrlsbig) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageUrlsbig = imageUrlsbig;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null imageUrls gives an empty grid, so getView is never called for it.
        return imageUrls != null ? imageUrls.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls != null && position < imageUrls.length ? imageUrls[position] : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_pic, parent, false);
        }
        // The stored entry is only a name; the base URL is added at load time.
        final String itemimgeurl = imageUrls[position];
        ImageView imageobj = (ImageView) GetViewHodler.getAdapterView(convertView, R.id.R2_image1);
        //一张图片
        if (getCount() == 1) {
            ViewGroup.LayoutParams params = imageobj.getLayoutParams();
            params.height = 550;
            imageobj.setLayoutParams(params);
        }


        Glide.with(context)
                .load(HttpConst.YOUBIAO_COMMUNITY_IMAGE + itemimgeurl)
                .into(imageobj);

        // The listener is replaced on every bind, so the captured position always matches the cell
        // being shown.
        imageobj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, BigImageActivity.class);
                // The viewer gets the full-size array, the tapped index as position, and the extra
                // tag set to 1.
                intent.putExtra("imageUrls", imageUrlsbig);
                intent.putExtra("position", position);
                intent.putExtra("tag", 1);
                AmcTools.startActivitySafely(context, intent, false);
            }
        });

        return convertView;
    }

}
