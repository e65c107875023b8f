/*
 * Flattens sections into ListView rows: each section becomes one header row followed by its items.
 * getView, getItem, getItemId and getItemViewType all go through the position helpers, which walk
 * the sections from the start on every call, so each lookup costs time linear in the section
 * count.
 */
package com.lanbetia.moveyb.Common.View.PinnedHeaderListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter made of sections. In the flat list each section is one header row followed by its
 * items, so flat position p maps to (section, header) or (section, position in section).
 * Subclasses give the sections; this class does the flat mapping for ListView.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * Headers and items use separate view types matching getViewTypeCount, so ListView never
     * passes a header view as convertView to getItemView, or the reverse.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // Each section adds its items plus one header row; sections of 2 and 3 items give 3 +
            // 4 = 7 rows, and an empty section still gives a header.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * 该位置所在的分组
     */
    int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            // end is exclusive: with sections of 2 and 3 items, positions 0-2 map to section 0 and
            // 3-6 to section 1; positions past the end return -1.
            if (position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /**
     * 该位置在分组内的序号，分组头为 -1
     */
    int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                // The header sits at start and so yields -1; for example, position 3 gives 3 - 3 -
                // 1 = -1 and position 5 gives 1. Positions past the end also return -1, so
                // isSectionHeader is true for them.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        if (isSectionHeader(position)) {
            return null;
        }
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (isSectionHeader(position)) {
            return -1;
        }
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }
}
