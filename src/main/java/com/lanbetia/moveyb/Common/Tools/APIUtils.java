/*
 * Wraps one SDK level check so callers need not compare Build constants themselves.
 */
package com.lanbetia.moveyb.Common.Tools;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class APIUtils {

    private APIUtils() {
    }

    /**
     * API 11 (Android 3.0) 及以上。
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
