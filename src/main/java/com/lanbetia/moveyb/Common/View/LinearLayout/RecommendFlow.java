package com.lanbetia.moveyb.Common.View.LinearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 首页的纵向容器，放在 ScrollView 中，依次放置轮播、排行、精选等栏目。
 * onResume/onPause 转给实现了 {@link LifeCycle} 的子 View（如轮播的自动滚动）。
 */
public class RecommendFlow extends LinearLayout {

    /** 需要跟随页面 onResume/onPause 的子 View 实现此接口。 */
    public interface LifeCycle {
        void onResume();

        void onPause();
    }

    // 外层的 ScrollView
    private ScrollView mScrollView;

    public RecommendFlow(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecommendFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void onResume() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LifeCycle) {
                ((LifeCycle) child).onResume();
            }
        }
    }

    public void onPause() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LifeCycle) {
                ((LifeCycle) child).onPause();
            }
        }
    }
}
