package com.lanbetia.moveyb.Common.View.PinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a SectionedBaseAdapter. Once the list has scrolled into the sections (past any
 * ordinary header views), the header of the section at the top is drawn pinned over the top edge;
 * the next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView {

    private SectionedBaseAdapter mSectionedAdapter;
    // 当前固定显示的分组头（复用）
    private View mPinnedHeader;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mSectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        mPinnedHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSectionedAdapter == null || getChildCount() == 0) {
            return;
        }
        // 第一可见行在分组数据中的位置；仍在普通头部或底部时不固定
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= mSectionedAdapter.getCount()) {
            return;
        }
        int section = mSectionedAdapter.getSectionForPosition(first);
        mPinnedHeader = mSectionedAdapter.getSectionHeaderView(section, mPinnedHeader, this);
        mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());

        // 下一分组头到达顶部时把当前分组头顶上去
        int offset = 0;
        int next = first + 1;
        if (getChildCount() > 1 && next < mSectionedAdapter.getCount() && mSectionedAdapter.isSectionHeader(next)) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < mPinnedHeader.getMeasuredHeight()) {
                offset = nextTop - mPinnedHeader.getMeasuredHeight();
            }
        }
        int save = canvas.save();
        canvas.translate(0, offset);
        mPinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }
}
