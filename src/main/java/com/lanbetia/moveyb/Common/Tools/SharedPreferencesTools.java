/*
 * Thin wrappers that read and write typed values in one private preferences file named by
 * PREFERENCES_NAME, given any Context. Each save uses its own editor and apply, so reads see the
 * new value at once while the disk write happens in the background.
 */
package com.lanbetia.moveyb.Common.Tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用唯一的一个 SharedPreferences 文件。
 */
public class SharedPreferencesTools {

    private static final String PREFERENCES_NAME = "moveyb_preferences";

    private SharedPreferencesTools() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        // Reading a key that was stored with another type throws ClassCastException; the default
        // is returned only when the key is absent.
        return getPreferences(context).getString(key, defValue);
    }

    /**
     * A null value removes the key, so a later getString returns its default.
     */
    public static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        // Like every saver here, one editor and one apply per call, so values saved in a row are
        // not grouped.
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static void saveFloat(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }
}
