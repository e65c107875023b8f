/*
 * Plain vertical LinearLayout; the orientation is set after the XML attributes are read, so any
 * orientation given in layout XML is overridden, and children stack in the order they are added.
 */
package com.lanbetia.moveyb.Common.View.LinearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 首页的纵向容器，放在 ScrollView 中，依次放置轮播、排行、精选等栏目。
 * setScrollView、onResume/onPause 随首页调用；现有栏目都不需要外层 ScrollView，也不需要跟随页面状态，故不做事。
 */
public class RecommendFlow extends LinearLayout {

    public RecommendFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setScrollView(ScrollView scrollView) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
