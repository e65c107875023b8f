/*
 * Draws a vertical picker whose rows come from an ArrayWheelAdapter, with the centre row framed by
 * two grey lines and drawn in black. A single pixel offset, mScroll, drives everything. Touch
 * moves change it through setScroll, which clamps it between the first and last row.
 * getCurrentItem rounds it to a row index, and onDraw places each row relative to it. On release
 * the offset snaps to a whole row, and a touch that barely moved selects the tapped row instead.
 * setViewAdapter resets the offset to the first row.
 */
package com.lanbetia.moveyb.Common.View.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lanbetia.moveyb.Common.View.wheelview.adapters.ArrayWheelAdapter;

/**
 * 纵向滚轮选择器。中间一行是当前项，上下拖动切换，松手后对齐到最近的一项；点上下的行也可直接选中。
 */
public class WheelView extends View {
    // 每行高度（dp）和文字大小（sp）
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_SP = 18;

    private ArrayWheelAdapter<?> mAdapter;
    private int mVisibleItems = 5;
    /**
     * Row height in pixels, converted once from 40 dp; every offset and index calculation
     * multiplies or divides by it.
     */
    private final float mItemHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();

    // 滚动距离（px），当前项 = 滚动距离 / 行高 四舍五入
    private float mScroll;
    private float mDownY;
    private float mLastY;
    private boolean mMoved;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mScroll = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Only the measured height uses this count; onDraw decides which rows to paint from the
        // view's actual height.
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        // Rounds to the nearest row. With 120 px rows, an offset of 185 gives round(1.54) = 2.
        return Math.round(mScroll / mItemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mItemHeight * mVisibleItems) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 中间选中行的上下分隔线
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        if (mAdapter == null) {
            return;
        }
        int current = getCurrentItem();
        // 文字基线相对行中心的偏移
        float baseline = -(mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        for (int i = 0; i < mAdapter.getItemsCount(); i++) {
            // Row i's centre sits i rows below the middle, shifted up by the offset. With 120 px
            // rows and an offset of 240, row 3 lands at centerY + 120.
            float y = centerY + i * mItemHeight - mScroll;
            // Rows more than one row height beyond either edge are skipped; that margin keeps
            // partly visible rows drawn.
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            mTextPaint.setColor(i == current ? Color.BLACK : Color.GRAY);
            canvas.drawText(mAdapter.getItemText(i).toString(), centerX, y + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                mMoved = false;
                // Stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has strayed more than a quarter row from the down point, the
                // gesture counts as a drag and ACTION_UP will not treat it as a tap.
                if (Math.abs(event.getY() - mDownY) > mItemHeight / 4f) {
                    mMoved = true;
                }
                // Moving the finger down lowers the offset, bringing earlier rows toward the
                // centre.
                setScroll(mScroll - (event.getY() - mLastY));
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // 点击：选中被点的那一行
                    int offset = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    setScroll((getCurrentItem() + offset) * mItemHeight);
                }
                // 对齐到最近的一项
                setScroll(getCurrentItem() * mItemHeight);
                break;
            case MotionEvent.ACTION_CANCEL:
                setScroll(getCurrentItem() * mItemHeight);
                break;
        }
        return true;
    }

    private void setScroll(float scroll) {
        // The offset ranges from 0 to the last row's position, so the centre never shows a point
        // past the first or last item.
        float max = (mAdapter.getItemsCount() - 1) * mItemHeight;
        mScroll = Math.max(0, Math.min(max, scroll));
        invalidate();
    }
}
