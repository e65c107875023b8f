/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the Umeng SDK is not available
 * here). Written for this project from its callers: a plain stand-in whose methods record and
 * send nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
