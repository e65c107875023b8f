/*
 * Draws its drawable as a circle. onDraw renders the normal ImageView output into a reusable
 * offscreen bitmap, then paints a circle filled through a BitmapShader over that bitmap.
 */
package com.lanbetia.moveyb.Common.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像。ImageView 先把当前的 Drawable（包括 Glide 的淡入过渡）画到一张离屏位图上，
 * 再用 BitmapShader 把这张位图画成圆形，所以任何 Drawable 都会被裁成圆形。
 */
public class CircleImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 离屏位图，尺寸随控件变化
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn until there is a drawable and the view has been laid out with a
        // non-zero size.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
            // The shader wraps mBitmap itself, so later frames drawn into mBitmapCanvas show
            // through without a new shader.
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Clearing to transparent stops the previous frame from showing where the new one draws
        // nothing.
        mBitmap.eraseColor(0);
        super.onDraw(mBitmapCanvas);
        // The circle fits the padded area: 100x100 with padding 10 on every side gives radius 40
        // at center (50, 50).
        float radius = Math.min(width - getPaddingLeft() - getPaddingRight(),
                height - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawCircle(cx, cy, radius, mPaint);
    }
}
