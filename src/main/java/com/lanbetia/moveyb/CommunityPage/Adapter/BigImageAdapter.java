/*
 * Pager adapter over a fixed list of ready-made views: each page position shows the view at the
 * same list index, added to the ViewPager when the page is instantiated and removed when it is
 * destroyed. That same view is also the page's key object, which isViewFromObject compares by
 * identity.
 */
package com.lanbetia.moveyb.CommunityPage.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class BigImageAdapter extends PagerAdapter {
    private List<View> photoimagelist;

    public BigImageAdapter(Context context, List<View> photoimagelist) {
        this.photoimagelist = photoimagelist;
    }

    @Override
    public int getCount() {

        return photoimagelist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View itemview = photoimagelist.get(position);

        ((ViewPager) container).removeView(itemview);

    }

    @Override
    public Object instantiateItem(View container, int position) {
        View itemview = photoimagelist.get(position);

        ((ViewPager) container).addView(itemview);

        return photoimagelist.get(position);
    }

}
