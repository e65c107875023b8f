/*
 * Builds and refreshes the two header views of the movie detail screen. getHeadLayout fills an
 * info header from a LeftData, and getHeadSecondLayout builds a pair of tab buttons that report
 * clicks to a ShowBtnListener and mark one of the two selected through refreshLayout. Both methods
 * inflate only when handed a null view, so a caller can pass back the earlier view to rebind it.
 * The buttons live in static fields shared across calls, so release is called with the screen's
 * Context when that screen closes.
 */
package com.lanbetia.moveyb.HomePage.Detail.Util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.Common.View.ImageView.GlideRoundTransform;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.LeftData;
import com.lanbetia.moveyb.HomePage.Detail.Listener.ShowBtnListener;
import com.lanbetia.moveyb.R;

/**
 * Detail头部的处理类
 */
public class DetailHandler {
    /**
     * Static and set only when the action layout is first inflated, so refreshLayout depends on
     * getHeadSecondLayout having run once. release drops them when their screen is destroyed.
     */
    private static TextView leftBtn, rightBtn;


    /**
     * Inflates home_detail_header only when mHeaderLayout is null. With null data the views are
     * looked up but left unchanged, and the layout is returned either way.
     */
    public static View getHeadLayout(Context mContext, View mHeaderLayout, LeftData data) {
        if (mHeaderLayout == null)
            mHeaderLayout = View.inflate(mContext, R.layout.home_detail_header, null);
        ImageView image = (ImageView) GetViewHodler.getAdapterView(mHeaderLayout, R.id.movie_image);
        TextView title = (TextView) GetViewHodler.getAdapterView(mHeaderLayout, R.id.title_movie);// 标题
        TextView content = (TextView) GetViewHodler.getAdapterView(mHeaderLayout, R.id.commentNum);
        TextView contentTitle = (TextView) GetViewHodler.getAdapterView(mHeaderLayout, R.id.title_commentNum);
        TextView movieState = (TextView) GetViewHodler.getAdapterView(mHeaderLayout, R.id.movie_state);
        // The poster URL is HttpConst.YOUBIAO_RECOMMEND_IMAGE followed by data.icon, and a failed
        // load shows default_image_small. Stars are drawn into ll_grade by AmcTools.setStarLayout
        // only when score is non-empty.
        if (data != null) {
            //设置各种参数
            //设置图片
            Glide.with(mContext)
                    .load(HttpConst.YOUBIAO_RECOMMEND_IMAGE + data.icon)
                    .error(R.mipmap.default_image_small)
                    .transform(new GlideRoundTransform(mContext, 10))
                    .into(image);
            title.setText(data.name);
            //signature
            movieState.setText(AmcTools.setMovieSignName(mContext, data.stage));
            //comment
            if (!TextUtils.isEmpty(data.commentcount)) {
                // The count text and its label change only for a non-empty commentcount; an empty
                // or null value leaves whatever a reused view showed before.
                content.setText(data.commentcount);
                contentTitle.setVisibility(View.VISIBLE);
            }
            //评分
            if (!TextUtils.isEmpty(data.score))
                AmcTools.setStarLayout((LinearLayout) GetViewHodler.getAdapterView(mHeaderLayout, R.id.ll_grade), data.score);


        }


        return mHeaderLayout;
    }

    /**
     * Inflates home_detail_action and captures the two buttons only when the passed view is null.
     * Every call then resets the selection to the left button and attaches click handlers bound to
     * the given listener, which replace the handlers from earlier calls.
     */
    public static View getHeadSecondLayout(Context mContext, View mHeaderLayout, final ShowBtnListener listener) {
        if (mHeaderLayout == null) {
            mHeaderLayout = View.inflate(mContext, R.layout.home_detail_action, null);
            leftBtn = (TextView) GetViewHodler.getAdapterView(mHeaderLayout, R.id.left_recommend_dynamic);
            rightBtn = (TextView) GetViewHodler.getAdapterView(mHeaderLayout, R.id.right_discuss_dynamic);

        }
        // With an empty tag, refreshLayout clears both buttons and then selects the view passed
        // in, so this makes the left tab the starting choice.
        refreshLayout(leftBtn, "");
        //定位点击
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the selection changes. For tag a, refreshLayout
                // ignores v and selects leftBtn.
                listener.setLeft();
                refreshLayout(v, "a");

            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right tab follows the same order: callback first, then tag b marks rightBtn
                // selected and clears leftBtn.
                listener.setRight();
                refreshLayout(v, "b");

            }
        });
        return mHeaderLayout;
    }


    /**
     * Drops the buttons if they belong to this closed screen, so they no longer keep it alive.
     */
    public static void release(Context mContext) {
        // The check compares Context by identity, so a release from an older screen leaves in
        // place the buttons that a newer screen inflated. rightBtn is cleared along with leftBtn
        // because both are set together.
        if (leftBtn != null && leftBtn.getContext() == mContext) {
            leftBtn = null;
            rightBtn = null;
        }
    }

    /**
     * @param view
     * @param tag  分左边与右边
     */
    public static void refreshLayout(View view, String tag) {
        // TextUtils.isEmpty treats null like an empty string, so a null tag also takes this
        // branch. Any tag other than empty, a or b changes nothing.
        if (TextUtils.isEmpty(tag)) {
            leftBtn.setSelected(false);
            rightBtn.setSelected(false);
            // This runs after the two clears, so the passed view ends up selected even if it is
            // neither button.
            view.setSelected(true);
        } else if (TextUtils.equals("a", tag)) {
            //左边选中
            leftBtn.setSelected(true);
            rightBtn.setSelected(false);


        } else if (TextUtils.equals("b", tag)) {
            //右边选中
            leftBtn.setSelected(false);
            rightBtn.setSelected(true);

        }
    }
}
