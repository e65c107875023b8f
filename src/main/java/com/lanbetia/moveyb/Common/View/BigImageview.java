/*
 * Zooms and pans a picture inside another ImageView by editing a Matrix. The constructor fits the
 * bitmap into the container and switches the target to matrix scaling. onTouch then tracks a DRAG
 * or ZOOM mode and changes the matrix on each move; fixTranslation keeps the image centered or
 * edge-to-edge, and the matrix is pushed to the target. Parent views are stopped from intercepting
 * touches while the image is zoomed or pinched.
 */
package com.lanbetia.moveyb.Common.View;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 大图查看。布局里它是普通的 ImageView；用 (context, target, ...) 构造的实例作为 target 的触摸监听，
 * 通过 Matrix 实现双指缩放和单指拖动。图片初始按容器大小居中完整显示，缩放范围为初始的 1 到 4 倍。
 */
public class BigImageview extends ImageView implements View.OnTouchListener {
    /**
     * Gesture state: NONE ignores moves, DRAG pans with one finger and ZOOM scales with two.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // 最大放大倍数（相对初始比例）
    private static final float MAX_ZOOM = 4f;

    private ImageView mTarget;
    /**
     * Pixel sizes fixed at construction; fixTranslation bounds the image against the container
     * with them.
     */
    private int mBitmapW, mBitmapH, mContainerW, mContainerH;
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    // 初始（完整显示）时的比例
    private float mMinScale;

    private int mMode = NONE;
    private float mLastX, mLastY;
    private float mLastDistance;
    private float mMidX, mMidY;

    public BigImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageview(Context context, ImageView target, int bitmapW, int bitmapH, int containerW, int containerH) {
        super(context);
        mTarget = target;
        mBitmapW = bitmapW;
        mBitmapH = bitmapH;
        mContainerW = containerW;
        mContainerH = containerH;
        // Fits the whole bitmap: a 2000x1000 bitmap in a 1080x1920 container gives min(0.54, 1.92)
        // = 0.54.
        mMinScale = Math.min((float) containerW / bitmapW, (float) containerH / bitmapH);
        mMatrix.setScale(mMinScale, mMinScale);
        // Centers the scaled bitmap; in the same example it is 1080x540, so x is 0 and y is (1920
        // - 540) / 2 = 690.
        mMatrix.postTranslate((containerW - bitmapW * mMinScale) / 2f, (containerH - bitmapH * mMinScale) / 2f);
        target.setScaleType(ScaleType.MATRIX);
        target.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mMode = DRAG;
                mLastX = event.getX();
                mLastY = event.getY();
                // 放大后拖动图片，不让 ViewPager 翻页
                if (getScale() > mMinScale * 1.01f) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastDistance = distance(event);
                // Fingers closer than 10 px do not start a zoom, which keeps later ratios from
                // dividing by a tiny distance.
                if (mLastDistance > 10f) {
                    mMode = ZOOM;
                    // The pinch center is fixed when the second finger lands, so the zoom pivots
                    // around that point.
                    mMidX = (event.getX(0) + event.getX(1)) / 2f;
                    mMidY = (event.getY(0) + event.getY(1)) / 2f;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                } else if (mMode == ZOOM && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float factor = distance / mLastDistance;
                    float scale = getScale();
                    // 限制在 [mMinScale, mMinScale * MAX_ZOOM] 之间
                    if (scale * factor < mMinScale) {
                        factor = mMinScale / scale;
                    } else if (scale * factor > mMinScale * MAX_ZOOM) {
                        factor = mMinScale * MAX_ZOOM / scale;
                    }
                    mMatrix.postScale(factor, factor, mMidX, mMidY);
                    mLastDistance = distance;
                }
                // Runs after every move event, so drags and zooms never leave empty margins on an
                // axis where the image is larger than the container.
                fixTranslation();
                mTarget.setImageMatrix(mMatrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下一根手指时不继续拖动，避免图片跳动
                mMode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        // Scaling here is always uniform, so the X scale stands for both axes.
        return mValues[Matrix.MSCALE_X];
    }

    private float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 图片比容器小的方向居中，比容器大的方向不留空边。
     */
    private void fixTranslation() {
        mMatrix.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        float w = mBitmapW * scale;
        float h = mBitmapH * scale;
        float x = mValues[Matrix.MTRANS_X];
        float y = mValues[Matrix.MTRANS_Y];
        float dx;
        float dy;
        if (w <= mContainerW) {
            dx = (mContainerW - w) / 2f - x;
        } else {
            // When wider, x is clamped to [container - w, 0]: container 1080, w 2160 and x 100
            // give dx = -100, which aligns the left edge.
            dx = Math.min(0, Math.max(mContainerW - w, x)) - x;
        }
        if (h <= mContainerH) {
            dy = (mContainerH - h) / 2f - y;
        } else {
            dy = Math.min(0, Math.max(mContainerH - h, y)) - y;
        }
        mMatrix.postTranslate(dx, dy);
    }
}
