/*
 * Only the drawing step is guarded: any RuntimeException from the parent's onDraw, not just a
 * recycled-bitmap error, is caught, and the view draws nothing for that frame.
 */
package com.lanbetia.moveyb.Common.View.ImageView;

import android.content.Context;
import android.graphics.Canvas;

/**
 * 按比例显示的图片，代码里创建。位图已被回收时跳过这次绘制，不让列表崩溃。
 */
public class RecycledImageView extends RatioImageView {

    public RecycledImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // Canvas: trying to use a recycled bitmap
        }
    }
}
