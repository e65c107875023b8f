/*
 * Static helpers shared across screens: thread naming, request parameters, network and soft
 * keyboard handling, guarded activity launching, star ratings, empty and error placeholder views,
 * banner link routing, clipboard copy and list height measuring. The banner helpers work together.
 * setBannerLink picks a handler by URL scheme on a named background thread, and both handlers
 * launch through startActivitySafely with the application context. Several methods return false, 0
 * or an empty string when input is missing or a step fails.
 */
package com.lanbetia.moveyb.Common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.CommunityPage.Activity.CommunityDetailsActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.HomePage.Detail.ParticularsActivity;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;
import com.lanbetia.moveyb.MinePage.Community.Listener.RefreshPageListener;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.HashMap;
import java.util.Map;

public class AmcTools {

    public static Thread newThread(Runnable runnable, String name) {
        // Null or empty names are rejected with RuntimeException before a thread is built. The
        // thread is returned unstarted.
        if (TextUtils.isEmpty(name)) {
            throw new RuntimeException("thread name should not be empty");
        }
        return new Thread(runnable, getStandardThread(name));
    }

    private static String getStandardThread(String name) {
        // Adds the AMC_ prefix only once: "banner_link" becomes "AMC_banner_link", while "AMC_x"
        // stays as it is.
        return name != null && !name.startsWith("AMC_") ? "AMC_" + name
                : name;
    }

    public static Intent createMovieIntent(Context context, Class<?> tagetActivity) {
        return new Intent(context, tagetActivity);
    }

    /*
        获取请求参数
     */

    public static Map<String, String> getParameter(AccountInfoBean account) {
        // A null account still yields the user id key with an empty value, so callers always get
        // that key.
        Map<String, String> map = new HashMap<>();
        if (account != null) {
            map.put(Parameter.HTTP_USERID, account.userId);
        } else {
            map.put(Parameter.HTTP_USERID, "");
        }
        return map;
    }

    /*
   网络连接
    */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            // No active network gives false; otherwise the availability of the active network
            // decides.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * 安全地启动Activity
     *
     * @param context
     * @param intent
     * @return
     */
    public static boolean startActivitySafely(Context context, Intent intent, boolean exit) {
        boolean ret = false;
        // Starting from a non-activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK or the platform refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            ret = true;
        } catch (ActivityNotFoundException e) {
            // exit only controls whether a toast reports the failure. Both caught failures return
            // false.
            if (exit) {
                ToastUtils.toast(context.getText(R.string.activity_not_found));
            }
        } catch (SecurityException e) {
            if (exit) {
                ToastUtils.toast(context.getText(R.string.activity_not_found));
            }
        }
        return ret;
    }

    /*
        隐藏软键盘
     */
    public static void hidetKeyboard(Activity activity, EditText... editText) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With explicit fields, each one loses focus and the keyboard is hidden through its
            // window token while the input method manager reports active.
            if (editText != null && editText.length > 0) {
                for (EditText et : editText) {
                    et.clearFocus();
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                    }
                }
            } else {
                // 未指定输入框时，隐藏当前焦点控件的软键盘
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
    }

    /*
         设置星级评分
     */
    public static void setStarLayout(LinearLayout layout, String num) {
        // A value that does not parse, or a child that is not an ImageView, ends the loop in the
        // catch, leaving earlier children already set.
        try {
            float float_star = Float.parseFloat(num);
            // For "3.5" the round is 4. Children 0 to 2 are full because 3.5 - i is at least 1,
            // child 3 is half because 0.5 < 1 and 4 != 3.5, and child 4 is empty. For "3" the
            // round equals the value, so children 0 to 2 are full and the rest empty. Any
            // fractional part gives exactly one half star.
            int round = Math.round(float_star);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (i < float_star) {
                    if (float_star - i < 1 && round != float_star) {
                        ((ImageView) layout.getChildAt(i)).setImageResource(R.mipmap.star_half);
                    } else {
                        ((ImageView) layout.getChildAt(i)).setImageResource(R.mipmap.star_all);
                    }
                } else {
                    ((ImageView) layout.getChildAt(i)).setImageResource(R.mipmap.star_empty);
                }
            }
        } catch (Exception e) {

        }
    }

    /*
        刷新错误 状态
     */
    public static void setRefreshErrorPage(FrameLayout mLoadingView, final RefreshPageListener listener) {
        // 下拉刷新和网络出错时的显示的界面
        mLoadingView.removeAllViews();
        // Inflated with the container as parent but not attached, so the container's layout params
        // apply before addView. A click passes control to the listener.
        View errorView = LayoutInflater.from(mLoadingView.getContext()).inflate(R.layout.view_error, mLoadingView, false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setErrorPage();
            }
        });
        mLoadingView.addView(errorView);
    }

    public static void setEmptyPage(Context context, FrameLayout mLoadingView) {
        //下拉刷新-- 返回了空数据
        mLoadingView.removeAllViews();
        // Same pattern as the error page, with the empty-data text set from resources.
        View emptyView = LayoutInflater.from(mLoadingView.getContext()).inflate(R.layout.view_empty, mLoadingView, false);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(context.getString(R.string.view_empty));
        mLoadingView.addView(emptyView);
    }

    /*
        设置Banner link
     */
    public static void setBannerLink(final String link) {
        if (!TextUtils.isEmpty(link)) {
            // Routing runs on a new thread named AMC_banner_link. Only http, https and action
            // schemes are handled; any other link is ignored.
            newThread(new Runnable() {
                @Override
                public void run() {
                    if (link.startsWith("https://") || link.startsWith("http://")) {
                        setWebLink(link);
                    } else if (link.startsWith("action://")) {
                        setActionLink(link);
                    }
                }
            }, "banner_link").start();
        }
    }

    //页面跳转
    private static void setWebLink(String link) {
        // The application context is used, so startActivitySafely adds FLAG_ACTIVITY_NEW_TASK. The
        // page title is the about_rule string whatever the link.
        Intent webIntent = new Intent(GAppliaction.getAppContext(), WebCommonActivity.class);
        webIntent.putExtra("defaultLoadUrl", link);
        webIntent.putExtra("title", GAppliaction.getAppContext().getString(R.string.about_rule));
        startActivitySafely(GAppliaction.getAppContext(), webIntent, false);
    }

    private static void setActionLink(String link) {
        Intent intent = null;
        String[] linkParts = link.split("//");
        if (linkParts.length > 1 && !TextUtils.isEmpty(linkParts[1])) {
            if (linkParts[1].startsWith("detail")) {
                if (linkParts[1].split("_").length > 1 && !TextUtils.isEmpty(linkParts[1].split("_")[1])) {
                    intent = new Intent(GAppliaction.getAppContext(), ParticularsActivity.class);
                    intent.putExtra(Parameter.HTTP_MOVIEID, linkParts[1].split("_")[1]);
                }
            } else if (linkParts[1].startsWith("post")) {
                if (linkParts[1].split("_").length > 1 && !TextUtils.isEmpty(linkParts[1].split("_")[1])) {
                    intent = new Intent(GAppliaction.getAppContext(), CommunityDetailsActivity.class);
                    intent.putExtra(Parameter.HTTP_POSTID, linkParts[1].split("_")[1]);
                    intent.putExtra(Parameter.HTTP_PARAMETER_POS, "-1");
                }
            }
            if (intent != null) {
                startActivitySafely(GAppliaction.getAppContext(), intent, false);
            }
        }
    }

    public static String setMovieSignName(Context context, String stage) {
        if (!TextUtils.isEmpty(stage)) {
            // Maps stage codes "0", "1" and "2" to their sign strings. Any other value, including
            // null or empty, gives an empty string.
            if (TextUtils.equals(stage, "0")) {
                return context.getString(R.string.sign_a);
            } else if (TextUtils.equals(stage, "1")) {
                return context.getString(R.string.sign_b);
            } else if (TextUtils.equals(stage, "2")) {
                return context.getString(R.string.sign_c);
            }
        }
        return "";
    }

    /*
        输入法
    */
    public static boolean showInputMethod(Context context, View view) {
        boolean shown = false;
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                // Returns what showSoftInput reports. A null context, view or manager gives false.
                shown = imm.showSoftInput(view, 0);
            }
        }
        return shown;
    }

    public static boolean hideInputMethod(Context context, View view) {
        boolean hidden = false;
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                // Returns what hideSoftInputFromWindow reports, and false when the context, view
                // or manager is null.
                hidden = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return hidden;
    }

    /*
        复制
     */
    public static void copyClipBoard(Activity activity, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        // Sets plain text through the android.text ClipboardManager, replacing the current clip.
        clipboardManager.setText(text);
    }

    /*
     计算出列表控件的高度
     */
    public static int setListViewHeight(ListView listView) {
        // Only computes and returns the height; the list's layout params are not changed. An
        // exception while building or measuring items leaves the result at 0.
        int height = 0;
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            try {
                for (int i = 0; i < listAdapter.getCount(); i++) {   // listAdapter.getCount()返回数据项的数目
                    View listItem = listAdapter.getView(i, null, listView);
                    // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural
                    // height regardless of the list's width.
                    listItem.measure(0, 0);                           // 计算子项View 的宽高
                    totalHeight += listItem.getMeasuredHeight();   // 统计所有子项的总高度
                }
                int dividerHeight = listView.getDividerHeight();
                // Example: 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
                height = totalHeight + dividerHeight * (listAdapter.getCount() - 1);// listView.getDividerHeight()获取子项间分隔符占用的高度
            } catch (Exception e) {

            }
        }
        return height;
    }
}
