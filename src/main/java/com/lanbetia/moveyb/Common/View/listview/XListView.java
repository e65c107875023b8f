/*
 * Pull-down refresh works by resizing the header content's height in the touch handler, not by
 * scrolling: the drag grows it, and release either locks it at the refresh height and calls
 * onRefresh or collapses it. Load more goes through startLoadMore, which both the footer click and
 * the scroll callback use. The view is its own scroll listener and forwards events to the caller's
 * listener; stopRefresh and stopLoadMore must be called before another refresh or load can start.
 */
package com.lanbetia.moveyb.Common.View.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetia.moveyb.R;

/**
 * ListView with a pull-down refresh header (shows the last refresh time) and a load-more footer.
 * Both can be switched on and off. The header is always list header 0, so it counts in
 * getHeaderViewsCount; the footer is always the last row.
 * Load more fires when the footer is tapped, or when the user scrolls to the last row.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 刷新/加载更多回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    // 下拉距离与头部增长的比例
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListener;
    // 外部设置的滚动监听，由本类转发
    private OnScrollListener mScrollListener;
    /**
     * Last state from onScrollStateChanged; onScroll loads more only while it is not idle, so an
     * initial layout that shows the last row does not trigger a load.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    // 头部：高度可变的内容区
    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    // 松手后触发刷新的高度，也是刷新中头部保持的高度
    private int mHeaderRefreshHeight;

    // 底部
    private View mFooterContent;
    private TextView mFooterHint;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    /**
     * -1 means there is no reference point: a release resets it, and the first event of the next
     * gesture takes its position if no ACTION_DOWN arrives first.
     */
    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 60dp in pixels, for example 120px at density 2.0.
        mHeaderRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderContent = inflater.inflate(R.layout.xlistview_header, header, false);
        // The inflated header starts at height 0 inside a wrapper, so the header row takes no
        // space until it is pulled.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderHint = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_hint);
        mHeaderTime = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_time);
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterContent = inflater.inflate(R.layout.xlistview_footer, footer, false);
        footer.addView(mFooterContent);
        mFooterHint = (TextView) mFooterContent.findViewById(R.id.xlistview_footer_hint);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Only the content is hidden; the wrapper stays as the footer row, so it still counts in
        // totalItemCount.
        mFooterContent.setVisibility(View.GONE);
        addFooterView(footer, null, false);

        // super is used because this class's setOnScrollListener only stores the caller's
        // listener, while the list's real listener stays this view.
        super.setOnScrollListener(this);
    }

    /**
     * 开关下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            // Turning it off also drops a refresh in progress and collapses the header; the
            // listener is not told.
            setHeaderHeight(0);
        }
    }

    /**
     * 开关加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mPullLoading = false;
            mFooterHint.setText("加载更多");
            mFooterContent.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("加载更多");
        }
    }

    /**
     * 设置头部显示的刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 第一项（头部）可见时，下拉拉高头部
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The drag is damped by PULL_RATIO: a 90px finger move grows the header by
                    // 50px. Moving up while it is open shrinks it, and setHeaderHeight clamps it
                    // at 0.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
                    mHeaderHint.setText(getHeaderHeight() > mHeaderRefreshHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the list scrolled to the header row while it grows.
                    setSelection(0);
                }
                break;
            // Any action other than DOWN and MOVE, including UP and CANCEL, counts as a release.
            default:
                // 松手
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
                    // Above the threshold the header is locked at exactly mHeaderRefreshHeight and
                    // onRefresh runs once; mPullRefreshing then blocks further pulls until
                    // stopRefresh.
                    if (getHeaderHeight() > mHeaderRefreshHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在刷新");
                        setHeaderHeight(mHeaderRefreshHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event always reaches ListView, so normal scrolling and clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Repeated triggers from onScroll or taps do nothing until stopLoadMore clears
        // mPullLoading; with load disabled nothing happens.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooterHint.setText("正在加载");
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 用户滑到最后一项（底部）时加载更多
        if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // totalItemCount includes the header and footer rows, so this fires when the footer
            // row comes into view.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
