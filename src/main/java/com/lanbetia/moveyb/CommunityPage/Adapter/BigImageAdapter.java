package com.lanbetia.moveyb.CommunityPage.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Each element of the list is itself the page View. instantiateItem returns that view as the page
 * key, so isViewFromObject can compare by identity.
 */
public class BigImageAdapter extends PagerAdapter {
    private List photoimagelist;

    public BigImageAdapter(Context context, List photoimagelist) {
        this.photoimagelist = photoimagelist;
    }

    @Override
    public int getCount() {

        return photoimagelist.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        View itemview = (View) photoimagelist.get(arg1);

        ((ViewPager) arg0).removeView(itemview);

    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        View itemview = (View) photoimagelist.get(arg1);

        ((ViewPager) arg0).addView(itemview);

        return photoimagelist.get(arg1);
    }

}
