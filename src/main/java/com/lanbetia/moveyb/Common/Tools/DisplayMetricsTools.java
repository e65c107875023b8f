/*
 * Reads screen and status bar sizes from the application context's resources and applies status
 * bar styles to activities and views. isTranslucentStatusCanBeEnable gates every style change, so
 * on older systems or with the switch off, the other methods leave windows and views unchanged.
 */
package com.lanbetia.moveyb.Common.Tools;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanbetia.moveyb.GAppliaction;

/**
 * 屏幕尺寸(px)与沉浸式状态栏工具，使用 GAppliaction.getAppContext()。
 */
public class DisplayMetricsTools {

    /**
     * 非首页的状态栏颜色(标题栏色调)。
     */
    private static final int TITLE_BAR_STATUS_COLOR = 0xFF333333;

    private DisplayMetricsTools() {
    }

    private static Resources getResources() {
        // Uses the application context, so size queries need no Activity.
        return GAppliaction.getAppContext().getResources();
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getDisplayHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度(px)，取不到时为 0
     */
    public static int getStatesBarHeight() {
        // The height comes from the platform's own dimen resource; getIdentifier returns 0 when
        // that resource is missing.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 沉浸式状态栏是否可用：API 19 及以上，且 GAppliaction.TRANSLUCENT_STATES_ENABLE 打开
     */
    public static boolean isTranslucentStatusCanBeEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && GAppliaction.TRANSLUCENT_STATES_ENABLE;
    }

    /**
     * 透明状态栏(首页)：内容从屏幕顶端开始，标题栏自己用 add… 两个方法让出状态栏高度
     */
    public static void isTranslucentBarStatus(Activity activity) {
        if (isTranslucentStatusCanBeEnable()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 其他页面：状态栏染成标题栏色调(API 21 及以上)，内容仍在状态栏下方
     */
    public static void isTitleBarColorStatus(Activity activity) {
        // setStatusBarColor exists only from API 21, hence this check on top of the KITKAT one.
        if (isTranslucentStatusCanBeEnable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw system bar backgrounds for the status bar color to show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(TITLE_BAR_STATUS_COLOR);
        }
    }

    /**
     * 透明状态栏时，把固定高度的标题栏加高一个状态栏的高度
     */
    public static void addHeightToTargetForTranslucentStateus(View target) {
        if (isTranslucentStatusCanBeEnable()) {
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            // Only fixed pixel heights change; MATCH_PARENT and WRAP_CONTENT are negative and
            // skipped. Example: 144 px with a 72 px status bar becomes 216 px.
            if (layoutParams.height > 0) {
                layoutParams.height += getStatesBarHeight();
                // A second call on the same view adds the status bar height again.
                target.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 透明状态栏时，标题栏的上内边距加上状态栏高度，内容落在状态栏下方
     */
    public static void addPaddingTopToTragetForTranslucentStatus(View target) {
        if (isTranslucentStatusCanBeEnable()) {
            // Like the height method, each call adds the status bar height again, so it should run
            // once per view.
            target.setPadding(target.getPaddingLeft(), target.getPaddingTop() + getStatesBarHeight(),
                    target.getPaddingRight(), target.getPaddingBottom());
        }
    }
}
