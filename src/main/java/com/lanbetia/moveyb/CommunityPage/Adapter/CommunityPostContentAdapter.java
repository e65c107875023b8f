/*
 * Shows a caller-supplied list of image paths in a grid. Each cell loads its path with Glide and
 * has a remove control that deletes that entry and redraws the grid. setCommunityPostContentData
 * stores the caller's list by reference, so removals also change the list the caller holds and
 * getCommunityPostContentData returns. Until a list is set the grid reports no cells.
 */
package com.lanbetia.moveyb.CommunityPage.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.R;

import java.util.ArrayList;

/**
 * 选择剧组发帖图片
 */

public class CommunityPostContentAdapter extends BaseAdapter
{
    private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
    private ArrayList<String> imagefiles;

    public CommunityPostContentAdapter()
    {
        super();
        // Built from the application context, so the adapter needs no Context argument.
        inflater = LayoutInflater.from(GAppliaction.getAppContext());
    }


    @Override
    public int getCount()
    {
        // A null list counts as zero cells, so getView is never asked for a position before data
        // is set.
        return imagefiles != null ? imagefiles.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Positions at or past the end, or any position while no list is set, give null instead of
        // throwing.
        return imagefiles != null && position < imagefiles.size() ? imagefiles.get(position) : null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A recycled cell is reused as is; inflation happens only when none is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_photo, parent, false);
        }

        Glide.with(GAppliaction.getAppContext())
                .load(imagefiles.get(position))
                .into((ImageView) GetViewHodler.getAdapterView(convertView, R.id.R2_image1));


        View R2_image2= GetViewHodler.getAdapterView(convertView, R.id.R2_image2);
        // The listener is replaced on every bind. After a removal, notifyDataSetChanged rebinds
        // the cells, so each one captures its new position: removing index 1 of three paths leaves
        // two, bound at 0 and 1.
        R2_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCommunityPostContentData().remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }



    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setCommunityPostContentData(ArrayList<String> mimagefiles){
        imagefiles=mimagefiles;
    }


    public ArrayList<String> getCommunityPostContentData()
    {
        return imagefiles;
    }
}
