/*
 * Supplies WheelView with the length of a wrapped array and each element's text via
 * String.valueOf, so a null element shows as "null".
 */
package com.lanbetia.moveyb.Common.View.wheelview.adapters;

import android.content.Context;

/**
 * 给 WheelView 提供数组中各项的文字。
 */
public class ArrayWheelAdapter<T> {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
