/*
 * Shows a swipeable row of banner images with dots near the bottom edge marking the current page,
 * and always sizes itself to a 15:7 width-to-height ratio. bindData replaces the shared list
 * mBanners, installs a fresh BannerAdapter that reads that list, and rebuilds one dot per banner.
 * The ViewPager's page-change listener then calls selectDot, so the dot colours follow swipes.
 * Each page is an ImageView loaded by Glide, and clicking it passes that banner's link to
 * AmcTools.setBannerLink.
 */
package com.lanbetia.moveyb.HomePage.Home.TypeView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.HomePage.Home.Data.BannerData;
import com.lanbetia.moveyb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：左右滑动的图片页，下方圆点指示当前页；点击一页按其链接跳转（AmcTools.setBannerLink）。
 */
public class BannerView extends FrameLayout {

    /**
     * 宽高比 15:7
     */
    private static final int RATIO_W = 15;
    private static final int RATIO_H = 7;

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    /**
     * BannerAdapter reads this field directly on every call. bindData assigns a new list and then
     * sets a new adapter, so the pager counts its pages again from the new data.
     */
    private List<BannerData.OneBannerData> mBanners = new ArrayList<BannerData.OneBannerData>();

    public BannerView(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // At density 2.0, dp(8) gives (int)(16 + 0.5) = 16 px between the dots and the bottom
        // edge.
        indicatorParams.bottomMargin = dp(8);
        addView(mIndicator, indicatorParams);

        // Every page change, whether from a swipe or set in code, recolours the dots.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * 用新数据重建页面和圆点，回到第一页。
     */
    public void bindData(BannerData bannerData) {
        // This is a new list on each call, so the items from getBannerData are copied into it
        // rather than kept as the caller's list. An empty BannerData gives zero pages and no dots.
        mBanners = new ArrayList<BannerData.OneBannerData>();
        if (!bannerData.isEmpty()) {
            mBanners.addAll(bannerData.getBannerData());
        }
        // The pager builds its pages again from the new list through this fresh adapter.
        mViewPager.setAdapter(new BannerAdapter());

        // The old dots are removed first, so calling bindData more than once does not stack dots.
        mIndicator.removeAllViews();
        // 只有一页时不显示圆点
        if (mBanners.size() > 1) {
            for (int i = 0; i < mBanners.size(); i++) {
                View dot = new View(getContext());
                // Each dot is 6dp square with 3dp on each side, so N dots take N × 12dp of width;
                // four dots take 48dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                mIndicator.addView(dot, params);
            }
        }
        // With one banner or none there are no dots, and the loop in selectDot does nothing.
        selectDot(0);
    }

    /**
     * Gives every dot its own new oval drawable on each call. The dot at position is solid white
     * and the rest are white at 0x80 alpha. A position beyond the dot count leaves every dot dim.
     */
    private void selectDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80ffffff);
            mIndicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes only from the given width and is forced as EXACTLY, whatever height the
        // parent offers. Width 1080 px gives 1080 × 7 / 15 = 504 px. Integer division truncates,
        // so 1000 px gives 466 px.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * RATIO_H / RATIO_W;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating. At
     * density 3.0, dp(6) is (int)(18.5) = 18.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds one ImageView page per banner when the pager asks for it and removes the page when
     * the pager releases it. The page view itself is the key object, so isViewFromObject is an
     * identity check.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // banner is final so the click listener keeps this page's own item.
            final BannerData.OneBannerData banner = mBanners.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // If the image fails to load, the large default picture is shown instead.
            Glide.with(getContext()).load(banner.getImageUrl()).error(R.mipmap.default_image_large).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AmcTools.setBannerLink(banner.getAmcUrl());
                }
            });
            // instantiateItem must add the page to the container itself. The view it returns is
            // the object that destroyItem later removes.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
