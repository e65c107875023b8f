/*
 * ImageView that sizes itself to the width:height ratio given to setRatio. onMeasure reads each
 * measure spec and treats an unspecified side as Integer.MAX_VALUE. It keeps both sizes when both
 * are exact; otherwise it fits the largest box with that ratio inside the limits, so even an exact
 * side shrinks when the other limit is tighter. setRatio must supply non-zero values before the
 * first measure pass, since both are used as divisors.
 */
package com.lanbetia.moveyb.Common.View.ImageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {
    // 宽的比例
    private int mWRatio;
    // 高的比例
    private int mHRatio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取宽的测量模式
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize;
        if (wMode == MeasureSpec.UNSPECIFIED) {
            // MAX_VALUE stands for no limit, so the other side's size decides the result.
            widthSize = Integer.MAX_VALUE;
        } else {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        // 获取高的测量模式
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize;
        if (hMode == MeasureSpec.UNSPECIFIED) {
            heightSize = Integer.MAX_VALUE;
        } else {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        // 当宽和高都是固定模式的时候
        int width;
        int height;
        // When both sides are exact, the ratio is ignored.
        if (hMode == MeasureSpec.EXACTLY && wMode == MeasureSpec.EXACTLY) {
            // 宽和高直接用给定的值
            width = widthSize;
            height = heightSize;
        } else {
            // 当宽或者是高的模式不是固定模式的时候或者两个的模式都不是固定模式的时候
            if (hMode == MeasureSpec.EXACTLY) {
                // 假设高度是固定的情况
                height = heightSize;
                // 判断宽度有没有超出范围，如果超出范围宽度按比例由高度计算
                if (widthSize > (height * mWRatio / mHRatio)) {
                    // Example with ratio 16:9 and an exact height of 90: a width limit of 300
                    // exceeds 90*16/9 = 160, so the width becomes 160.
                    width = height * mWRatio / mHRatio;
                } else {
                    // A width limit of 100 is tighter: width stays 100 and height becomes 100*9/16
                    // = 56, shrinking the exact height.
                    width = widthSize;
                    height = width * mHRatio / mWRatio;
                }
            } else if (wMode == MeasureSpec.EXACTLY) {
                // 假设宽度是固定的情况
                width = widthSize;
                // 判断高度是否超出范围
                if (heightSize > (width * mHRatio / mWRatio)) {
                    // Example with ratio 16:9 and an exact width of 320: a height limit of 500
                    // exceeds 320*9/16 = 180, so the height becomes 180.
                    height = width * mHRatio / mWRatio;
                } else {
                    // A height limit of 100 is tighter: height stays 100 and width becomes
                    // 100*16/9 = 177.
                    height = heightSize;
                    width = height * mWRatio / mHRatio;
                }
            } else {
                // 两个都没有被限制的情况，取按比例能放下的较小尺寸
                if (widthSize > ((long) heightSize * mWRatio / mHRatio)) {
                    // Long arithmetic keeps heightSize * mWRatio from overflowing when heightSize
                    // is Integer.MAX_VALUE.
                    height = heightSize;
                    width = (int) ((long) height * mWRatio / mHRatio);
                } else {
                    // Example with ratio 16:9, width at most 300 and height unspecified: 300 is
                    // not above the huge height-based width, so width is 300 and height is
                    // 300*9/16 = 168.
                    width = widthSize;
                    height = (int) ((long) width * mHRatio / mWRatio);
                }
            }

        }
        // onMeasure must record its result through this call.
        setMeasuredDimension(width, height);
    }


    /**
     * The new ratio takes effect on the next measure pass; this method does not request a layout
     * itself.
     */
    public void setRatio(int w, int h) {
        mWRatio = w;
        mHRatio = h;
    }
}
