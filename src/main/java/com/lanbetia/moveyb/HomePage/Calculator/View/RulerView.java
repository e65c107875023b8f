/*
 * Horizontal box-office ruler whose fixed red centre line marks mValue, in yuan, while dragging
 * shifts the scale beneath it. onDraw works out which tick indices fit on screen around mValue and
 * picks each tick's length from its index, labelling every tenth one. onTouchEvent turns finger
 * movement into value change at one UNIT per tick spacing and clamps the result. It reports to the
 * listener only when the value, rounded to STEP, changes. setCurrLocation moves the ruler without
 * reporting.
 */
package com.lanbetia.moveyb.HomePage.Calculator.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 票房刻度尺：中间的红线指示当前票房（元）。左右拖动改变数值，并通过 OnRulerChangeListener 报告。
 * 一小格 1000万，五格一个中刻度，十格（1亿）一个长刻度并标注数值；范围 0 ~ 21亿。
 */
public class RulerView extends View {

    /**
     * 每一小格代表的票房（元）
     */
    private static final long UNIT = 10000000L;
    /**
     * 拖动时报告的数值取整到 10万
     */
    private static final long STEP = 100000L;
    private static final long MAX_VALUE = 2100000000L;

    private float mSpacing;       //一小格的宽度（px）
    private float mShortTick;
    private float mMiddleTick;
    private float mLongTick;
    private Paint mTickPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;

    /**
     * 当前位置（元），拖动中保留小数部分
     */
    private double mValue;
    /**
     * Last value passed to the listener or set by setCurrLocation; each move compares against it
     * so repeated equal values are not reported.
     */
    private int mReportedValue;
    private float mLastX;
    private OnRulerChangeListener mListener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // All sizes scale with screen density. At density 3, ticks are 30 px apart, short ticks
        // are 30 px tall and long ticks 66 px.
        mSpacing = 10 * density;
        mShortTick = 10 * density;
        mMiddleTick = 16 * density;
        mLongTick = 22 * density;

        mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTickPaint.setColor(Color.parseColor("#999999"));
        mTickPaint.setStrokeWidth(1 * density);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#e5484d"));
        mLinePaint.setStrokeWidth(2 * density);
    }

    public void setOnRulerChangeListener(OnRulerChangeListener listener) {
        mListener = listener;
    }

    /**
     * 移到指定票房（元），不通知监听者。
     */
    public void setCurrLocation(int value) {
        // Clamped to 0 through MAX_VALUE before storing.
        mValue = clamp(value);
        mReportedValue = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (60 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        // 屏幕内可见的刻度下标范围
        double centerIndex = mValue / UNIT;
        // Number of tick spacings from the centre to either edge. A 1080 px wide view with 30 px
        // spacing gives 540 / 30 = 18.
        double halfCount = center / mSpacing;
        long first = Math.max(0, (long) Math.floor(centerIndex - halfCount));
        // Clipped to indices 0 through MAX_VALUE / UNIT = 210, so no ticks are drawn past the
        // scale's ends. With a centre of 15.0 and a half-width of 18, indices 0 to 33 are drawn.
        long last = Math.min(MAX_VALUE / UNIT, (long) Math.ceil(centerIndex + halfCount));
        for (long i = first; i <= last; i++) {
            // Tick 16 at centre index 15.0 lands one spacing to the right of the centre.
            float x = (float) (center + (i - centerIndex) * mSpacing);
            float length;
            // Every tenth index gets a long, labelled tick and every fifth a middle one. For
            // example, 20 is long and labelled "2亿", while 25 is middle.
            if (i % 10 == 0) {
                length = mLongTick;
                // The label baseline sits below the long tick by the text size plus half a short
                // tick.
                canvas.drawText(getLabel(i * UNIT), x, mLongTick + mTextPaint.getTextSize() + mShortTick / 2, mTextPaint);
            } else if (i % 5 == 0) {
                length = mMiddleTick;
            } else {
                length = mShortTick;
            }
            canvas.drawLine(x, 0, x, length, mTickPaint);
        }
        // Drawn after the ticks so the red line stays on top.
        canvas.drawLine(center, 0, center, mLongTick + mShortTick, mLinePaint);
    }

    /**
     * 长刻度的标注：0、1亿、2亿……
     */
    private String getLabel(long value) {
        if (value == 0) {
            return "0";
        }
        // Only multiples of 100,000,000 reach here, because only every tenth index is labelled;
        // 2,000,000,000 gives "20亿".
        return (value / 100000000L) + "亿";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                // 拖动期间不让外层滚动控件抢走事件
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // 手指左移，尺子左移，中线对应的数值变大
                mValue = clamp(mValue - (x - mLastX) / mSpacing * UNIT);
                mLastX = x;
                invalidate();
                // Rounds to the nearest 100,000: 12,345,678 gives round(123.45678) = 123, so
                // 12,300,000 is reported. The int cast fits because MAX_VALUE, 2,100,000,000, is
                // below 2,147,483,647.
                int newValue = (int) (Math.round(mValue / STEP) * STEP);
                if (newValue != mReportedValue) {
                    mReportedValue = newValue;
                    if (mListener != null) {
                        mListener.onChanged(newValue);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets parent views intercept touches again once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        // Any other action falls through to View's default handling.
        return super.onTouchEvent(event);
    }

    private double clamp(double value) {
        return Math.max(0, Math.min(MAX_VALUE, value));
    }
}
