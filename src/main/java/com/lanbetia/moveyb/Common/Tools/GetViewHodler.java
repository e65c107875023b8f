package com.lanbetia.moveyb.Common.Tools;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的 ViewHolder 工具：在 root 里按 id 查找子 View，查到的结果缓存在 root 的 tag
 * (一个 SparseArray) 中，复用同一个 root 时不再 findViewById。
 */
public class GetViewHodler {

    private GetViewHodler() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getAdapterView(View root, int id) {
        SparseArray<View> holder = (SparseArray<View>) root.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            root.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = root.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
