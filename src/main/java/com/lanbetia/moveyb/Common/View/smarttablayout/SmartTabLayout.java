/*
 * Builds one weighted TextView per adapter page in a horizontal strip, so the pager's adapter must
 * be set before setViewPager. onPageScrolled stores the position and fraction for the indicator
 * drawn in dispatchDraw, and onPageSelected marks the tab and scrolls it toward the centre. Tabs
 * are built only when setViewPager is called, so later adapter changes show up only after another
 * call.
 */
package com.lanbetia.moveyb.Common.View.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager. One tab per page, titled from PagerAdapter.getPageTitle; tapping a
 * tab selects its page. The selected tab is marked (selected state and colour) and an indicator
 * bar under the tabs follows the pager while it scrolls. It listens with addOnPageChangeListener,
 * so the pager's own setOnPageChangeListener stays free for the caller.
 */
public class SmartTabLayout extends HorizontalScrollView {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFE8541E;

    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;

    private ViewPager mViewPager;
    // 指示条位置：当前页与滑向下一页的比例
    private int mScrollPosition;
    private float mScrollOffset;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // 标签少时平分宽度
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 2dp in pixels, for example 6px at density 3.0.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    /**
     * 关联 ViewPager：按适配器建立标签并跟随翻页
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mTabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, padding, padding, padding);
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the strip's width equally among the tabs.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left of the scroll, and positionOffset is the
                // fraction toward the next one, from 0 to 1.
                mScrollPosition = position;
                mScrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts the indicator and marking on the current page, since no scroll callback has
        // arrived yet.
        mScrollPosition = viewPager.getCurrentItem();
        mScrollOffset = 0;
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        View selected = mTabStrip.getChildAt(position);
        // The scroll target centres the tab: left 400 and width 100 in a 300px view give 400 - 100
        // = 300; HorizontalScrollView clamps targets outside its range.
        if (selected != null) {
            // 让选中的标签滚到可见处
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the bar lies over the tabs.
        super.dispatchDraw(canvas);
        View tab = mTabStrip.getChildAt(mScrollPosition);
        // No tab at this index, for example before any tabs exist, means no bar.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabStrip.getChildAt(mScrollPosition + 1);
        if (next != null && mScrollOffset > 0) {
            // Interpolates toward the next tab: tab 0 at 0-200 and tab 1 at 200-350 with offset
            // 0.5 give a bar from 100 to 275.
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        float bottom = getHeight();
        // Adding the strip's left converts from strip to this view's coordinates; the bar fills
        // the bottom mIndicatorHeight pixels.
        canvas.drawRect(mTabStrip.getLeft() + left, bottom - mIndicatorHeight,
                mTabStrip.getLeft() + right, bottom, mIndicatorPaint);
    }
}
