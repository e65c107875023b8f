/*
 * Tracks two pull distances, down and up, of which at most one is non-zero. dispatchTouchEvent
 * updates them from the finger, and applyOffset shifts head, content and foot together by their
 * difference. Release either locks the pull at the head or foot height and calls the listener, or
 * snaps back. While a refresh or load runs, the distances are frozen and touches go to the content
 * until the matching finish method's delayed reset.
 */
package com.lanbetia.moveyb.Common.View.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetia.moveyb.R;

/**
 * Wraps one content view (declared in XML). Pulling down while the content is at its top shows the
 * head above it and, released far enough, fires onRefresh; pulling up while the content is at its
 * bottom shows the foot below it and fires onLoadMore. refreshFinish / loadmoreFinish show the
 * result for a moment and then put the content back.
 */
public class PullToRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    // 手指移动距离与拉出距离的比例
    private static final float PULL_RATIO = 2f;
    // 结果显示多久后收起
    private static final int FINISH_DELAY = 1000;

    private OnRefreshListener mListener;

    private View mContent;
    private View mHeadView;
    private View mFootView;
    private TextView mHeadHint;
    private TextView mHeadTime;
    private TextView mFootHint;

    // 下拉 / 上拉的距离
    private float mPullDownY;
    private float mPullUpY;
    private boolean mRefreshing;
    private boolean mLoading;

    private float mLastY;
    // 本次手势是否已被拉动接管
    private boolean mPulling;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first XML child is the content; head and foot are added after it, so they
        // become children 1 and 2.
        mContent = getChildAt(0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mHeadView = inflater.inflate(R.layout.ptr_head, this, false);
        mFootView = inflater.inflate(R.layout.ptr_foot, this, false);
        mHeadHint = (TextView) mHeadView.findViewById(R.id.ptr_head_hint);
        mHeadTime = (TextView) mHeadView.findViewById(R.id.ptr_head_time);
        mFootHint = (TextView) mFootView.findViewById(R.id.ptr_foot_hint);
        addView(mHeadView);
        addView(mFootView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 结束刷新
     *
     * @param refreshResult 0 成功，1 失败
     */
    public void refreshFinish(int refreshResult) {
        if (!mRefreshing) {
            return;
        }
        // Any non-zero result shows the failure text.
        mHeadHint.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
        // mRefreshing stays true during the delay, so new pulls stay blocked while the result
        // shows; the reset then clears it and moves the content back to 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                mPullDownY = 0;
                mHeadHint.setText("下拉刷新");
                applyOffset();
            }
        }, FINISH_DELAY);
    }

    /**
     * 结束加载更多
     *
     * @param refreshResult 0 成功，1 失败
     */
    public void loadmoreFinish(int refreshResult) {
        if (!mLoading) {
            return;
        }
        mFootHint.setText(refreshResult == 0 ? "加载成功" : "加载失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mPullUpY = 0;
                mFootHint.setText("上拉加载更多");
                applyOffset();
            }
        }, FINISH_DELAY);
    }

    /**
     * 设置头部显示的刷新时间
     */
    public void setRefreshTime(String time) {
        mHeadTime.setText(time);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled in dispatchTouchEvent rather than by interception, so every move is seen even
        // while the content scrolls itself.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger travel is halved by PULL_RATIO, so a 100px drag moves the content 50px;
                // while busy, moves pass straight to the content.
                float dy = (ev.getY() - mLastY) / PULL_RATIO;
                mLastY = ev.getY();
                if (mRefreshing || mLoading) {
                    break;
                }
                boolean moved = true;
                // An open pull keeps its direction even when the finger reverses, clamped at 0; a
                // new pull down starts only on a downward move with no pull-up and content that
                // cannot scroll further up.
                if (mPullDownY > 0 || (dy > 0 && mPullUpY == 0 && !mContent.canScrollVertically(-1))) {
                    // 内容在顶部：下拉
                    mPullDownY = Math.max(0, mPullDownY + dy);
                    // The head's measured height is the release threshold; for example, a 150px
                    // head needs 300px of finger travel.
                    mHeadHint.setText(mPullDownY >= mHeadView.getMeasuredHeight() ? "松开刷新" : "下拉刷新");
                } else if (mPullUpY > 0 || (dy < 0 && !mContent.canScrollVertically(1))) {
                    // 内容在底部：上拉
                    mPullUpY = Math.max(0, mPullUpY - dy);
                    // Upward moves have negative dy, so subtracting grows mPullUpY; the foot
                    // height is its threshold.
                    mFootHint.setText(mPullUpY >= mFootView.getMeasuredHeight() ? "松开加载" : "上拉加载更多");
                } else {
                    moved = false;
                }
                if (moved) {
                    applyOffset();
                    if (!mPulling) {
                        // 接管本次手势，取消内容自己的滑动
                        mPulling = true;
                        // The first pull of a gesture sends the content a copy of the event as
                        // ACTION_CANCEL, ending its own scroll or press.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                // Once taken over, every later move of the gesture is consumed, even after the
                // pull returns to 0, so the content gets nothing until the next ACTION_DOWN.
                if (mPulling) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing && !mLoading) {
                    if (mPullDownY > 0) {
                        if (mPullDownY >= mHeadView.getMeasuredHeight()) {
                            mRefreshing = true;
                            // Locks the content exactly one head height down while refreshing,
                            // then calls onRefresh.
                            mPullDownY = mHeadView.getMeasuredHeight();
                            mHeadHint.setText("正在刷新");
                            applyOffset();
                            if (mListener != null) {
                                mListener.onRefresh(this);
                            }
                        } else {
                            mPullDownY = 0;
                            applyOffset();
                        }
                    } else if (mPullUpY > 0) {
                        if (mPullUpY >= mFootView.getMeasuredHeight()) {
                            mLoading = true;
                            mPullUpY = mFootView.getMeasuredHeight();
                            mFootHint.setText("正在加载");
                            applyOffset();
                            if (mListener != null) {
                                mListener.onLoadMore(this);
                            }
                        } else {
                            mPullUpY = 0;
                            applyOffset();
                        }
                    }
                }
                // A gesture that pulled ends here: the content already got ACTION_CANCEL, so UP is
                // not passed on.
                if (mPulling) {
                    mPulling = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 按拉动距离整体移动头部、内容和底部
     */
    private void applyOffset() {
        // A positive offset moves everything down to reveal the head, and a negative one moves it
        // up to reveal the foot; translation needs no new layout.
        float offset = mPullDownY - mPullUpY;
        mHeadView.setTranslationY(offset);
        mContent.setTranslationY(offset);
        mFootView.setTranslationY(offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children get this view's own specs, and the head and foot heights measured here are the
        // release thresholds.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 头部在内容上方、底部在内容下方，未拉动时都在可见区外
        int width = getMeasuredWidth();
        int contentHeight = mContent.getMeasuredHeight();
        // For example, a 150px head is laid out at -150..0 and needs an offset of 150 to be fully
        // shown.
        mHeadView.layout(0, -mHeadView.getMeasuredHeight(), width, 0);
        mContent.layout(0, 0, width, contentHeight);
        mFootView.layout(0, contentHeight, width, contentHeight + mFootView.getMeasuredHeight());
    }
}
