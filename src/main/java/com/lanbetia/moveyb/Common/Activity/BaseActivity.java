/*
 * Base for the app's screens. It handles per-screen transition animations, status bar styling, a
 * single progress dialog, analytics session calls and a version check made once per process.
 * Transition ids are held in instance fields, and each pair is applied once: the starting pair in
 * onAttachedToWindow or onNewIntent, the finishing pair right after finish. The static next*
 * fields are copied into these fields at creation and then reset. When the user leaves,
 * onUserLeaveHint records a timestamp that the next onResume compares against, and the version
 * check from onCreate may open the upgrade screen.
 */
package com.lanbetia.moveyb.Common.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Dialog.Dialog.ColaProgressDialog;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.MinePage.Setting.VersionUpGradeActivity;
import com.lanbetia.moveyb.Splash.Bean.VersionBean;

public class BaseActivity extends FragmentActivity {

    /**
     * 0 marks no animation. Every animation field starts here and is set back to it once used.
     */
    protected static final int INVALID_ANIM = 0;
    private static final String LEAVE_STATE_TIME = "lastStartTime";
    private static final String TAG = "BaseActivity";
    /**
     * Static, so a value set before starting an activity is visible to the new instance's
     * onCreate, which copies and then resets it.
     */
    private static int nextStartingNewActivityEnterAnim = INVALID_ANIM;
    private static int nextStartingOldActivityExitAnim = INVALID_ANIM;
    private static int nextFinishingNewActivityEnterAnim = INVALID_ANIM;
    private static int nextFinishingOldActivityExitAnim = INVALID_ANIM;
    /**
     * Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in int before
     * widening to long.
     */
    public static final long UPDATE_INTERVAL = 1000 * 60 * 60 * 24 * 7;
    /**
     * Shared by all activities, so the version request is made once per process. A failed request
     * sets it back to false so the next onCreate retries.
     */
    public static boolean isUpdate = false;
    /**
     * Static, so the flag set by onUserLeaveHint is consumed by whichever BaseActivity resumes
     * next.
     */
    private static boolean isLeave = false;       //离开页面标志
    private ColaProgressDialog colaProgress;
    private int mStartingNewActivityEnterAnim = INVALID_ANIM;
    private int mFinishingNewActivityEnterAnim = INVALID_ANIM;
    private int mStartingOldActivityExitAnim = INVALID_ANIM;
    private int mFinishingOldActivityExitAnim = INVALID_ANIM;
    /**
     * Set in onDestroy and read through isDestory.
     */
    private boolean mDestory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pending values are copied only when one of the pair is set, so an activity opened
        // without them keeps its own fields.
        if (nextStartingNewActivityEnterAnim != INVALID_ANIM
                || nextStartingOldActivityExitAnim != INVALID_ANIM) {
            mStartingNewActivityEnterAnim = nextStartingNewActivityEnterAnim;
            mStartingOldActivityExitAnim = nextStartingOldActivityExitAnim;
        }
        if (nextFinishingNewActivityEnterAnim != INVALID_ANIM
                || nextStartingOldActivityExitAnim != INVALID_ANIM) {
            mFinishingNewActivityEnterAnim = nextFinishingNewActivityEnterAnim;
            mFinishingOldActivityExitAnim = nextFinishingOldActivityExitAnim;
        }
        // Resetting the static values makes them apply to this one activity only.
        setNextPendingTransition(INVALID_ANIM, INVALID_ANIM, INVALID_ANIM, INVALID_ANIM);
        // Turns on the analytics library's reporting of uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Only the first onCreate with isUpdate false sends the request.
        checkVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (nextStartingNewActivityEnterAnim != INVALID_ANIM
                || nextStartingOldActivityExitAnim != INVALID_ANIM) {
            mStartingNewActivityEnterAnim = nextStartingNewActivityEnterAnim;
            mStartingOldActivityExitAnim = nextStartingOldActivityExitAnim;
        }
        if (nextFinishingNewActivityEnterAnim != INVALID_ANIM
                || nextFinishingOldActivityExitAnim != INVALID_ANIM) {
            mFinishingNewActivityEnterAnim = nextFinishingNewActivityEnterAnim;
            mFinishingOldActivityExitAnim = nextFinishingOldActivityExitAnim;
        }
        setNextPendingTransition(INVALID_ANIM, INVALID_ANIM, INVALID_ANIM, INVALID_ANIM);
        // A reused instance is already attached to its window, so the starting pair is applied
        // here instead of in onAttachedToWindow. It is then cleared so it runs once.
        if (mStartingNewActivityEnterAnim != INVALID_ANIM
                || mStartingOldActivityExitAnim != INVALID_ANIM) {
            overridePendingTransition(mStartingNewActivityEnterAnim,
                    mStartingOldActivityExitAnim);
            mStartingNewActivityEnterAnim = INVALID_ANIM;
            mStartingOldActivityExitAnim = INVALID_ANIM;
        }
    }
/*
    开启沉浸式状态栏
   */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // MainActivity gets the translucent status bar; every other screen gets the title-bar
        // colour style.
        if (enableTranslucentStates()) {
            if (this instanceof MainActivity) {
                DisplayMetricsTools.isTranslucentBarStatus(this);
            } else {
                DisplayMetricsTools.isTitleBarColorStatus(this);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (enableTranslucentStates()) {
            if (this instanceof MainActivity) {
                DisplayMetricsTools.isTranslucentBarStatus(this);
            } else {
                DisplayMetricsTools.isTitleBarColorStatus(this);
            }
        }
    }

    /**
     * 每个子Activity可以通过复写该方法来实现是否开启
     * 沉浸式状态栏.
     *
     * @return
     */
    protected boolean enableTranslucentStates() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
      判断是否在安全期内
    */
    private void compareToTime(){
        // The time since the stamp saved in onUserLeaveHint is measured against 300,000 ms, which
        // is five minutes. If nothing was saved, the stamp reads 0 and the difference is the whole
        // current epoch time.
        long endTime = System.currentTimeMillis();
        long LockScreenTime = 300000L;
        if (endTime - getLeaveTime() > LockScreenTime) {
        }
    }

    /**
     * 得到离开页面时存储的时间
     *
     * @return
     */
    private long getLeaveTime() {
        return SharedPreferencesTools.getLong(this, LEAVE_STATE_TIME, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The starting pair is applied at the first attach and then cleared, so a later attach
        // does not replay it.
        if (mStartingNewActivityEnterAnim != INVALID_ANIM
                || mStartingOldActivityExitAnim != INVALID_ANIM) {
            overridePendingTransition(mStartingNewActivityEnterAnim,
                    mStartingOldActivityExitAnim);
            mStartingNewActivityEnterAnim = INVALID_ANIM;
            mStartingOldActivityExitAnim = INVALID_ANIM;
        }
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks that the next resume follows a user-initiated leave, and stores when that
        // happened.
        isLeave = true;
        saveStartLeaveTime();
    }

    /**
     * 存储 退出该页面时的时间
     */
    private void saveStartLeaveTime() {
        SharedPreferencesTools.saveLong(this, LEAVE_STATE_TIME, System.currentTimeMillis());
    }

    @Override
    public void finish() {
        super.finish();

        // overridePendingTransition must follow super.finish() to replace the closing animation.
        // The pair is cleared afterwards.
        if (mFinishingNewActivityEnterAnim != INVALID_ANIM
                || mFinishingOldActivityExitAnim != INVALID_ANIM) {
            overridePendingTransition(mFinishingNewActivityEnterAnim,
                    mFinishingOldActivityExitAnim);
            mFinishingNewActivityEnterAnim = INVALID_ANIM;
            mFinishingOldActivityExitAnim = INVALID_ANIM;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume after a leave compares times. The flag is cleared either way.
        if (isLeave) {
            compareToTime();
        }
        isLeave = false;
        // The analytics onResume and onPause calls are paired so the library can track each
        // screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog object is kept after dismissal, so a later showProgressDialog shows the same
        // instance again.
        if (colaProgress != null) {
            dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before dismissing, so isDestory reports true from here on.
        mDestory = true;
        dismissProgressDialog();
    }

    /**
     * Only reachable from this class. Writes the static pending pairs that the next onCreate or
     * onNewIntent copies.
     */
    private static void setNextPendingTransition(int enterAnimWhenStarting,
                                                 int exitAnimWhenStarting, int enterAnimWhenFinishing,
                                                 int exitAnimWhenFinishing) {
        nextStartingNewActivityEnterAnim = enterAnimWhenStarting;
        nextStartingOldActivityExitAnim = exitAnimWhenStarting;
        nextFinishingNewActivityEnterAnim = enterAnimWhenFinishing;
        nextFinishingOldActivityExitAnim = exitAnimWhenFinishing;
    }

    /**
     * 设置当前页面的切换动画
     *
     * @param enterAnimWhenStarting
     * @param exitAnimWhenStarting
     * @param enterAnimWhenFinishing
     * @param exitAnimWhenFinishing
     */
    public void setPendingTransition(int enterAnimWhenStarting,
                                     int exitAnimWhenStarting, int enterAnimWhenFinishing,
                                     int exitAnimWhenFinishing) {
        // Overwrites this instance's pairs. The finishing pair takes effect at the next finish,
        // and the starting pair only if set before the window attaches or before onNewIntent.
        mStartingNewActivityEnterAnim = enterAnimWhenStarting;
        mStartingOldActivityExitAnim = exitAnimWhenStarting;
        mFinishingNewActivityEnterAnim = enterAnimWhenFinishing;
        mFinishingOldActivityExitAnim = exitAnimWhenFinishing;
    }

    /**
     * 显示进度条
     */
    public synchronized void showProgressDialog() {
        // Created lazily once per activity with an empty message and a cancel listener that does
        // nothing; later calls reuse it.
        if (colaProgress == null) {

            colaProgress = ColaProgressDialog.show(this, "", true, false,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
        }
        try {
            // Any exception while showing is caught and ignored, so callers get no error.
            if (!colaProgress.isShowing()) {
                colaProgress.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 关闭进度条
     */
    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden. Exceptions from
        // dismiss are ignored.
        if (colaProgress != null && colaProgress.isShowing()) {
            try {
                colaProgress.dismiss();
            } catch (Exception e) {

            }
        }
    }

    public boolean isDestory() {
        return mDestory;
    }

    /**
     * 检查更新
     */
    private void checkVersion() {
        if (!isUpdate) {
            // isUpdate is set before the request, so activities created while it is in flight do
            // not send another.
            isUpdate = true;
            HttpFactory.getVersion(this, null, new HttpRequestListener<VersionBean>() {
                @Override
                public void doSuccess(BaseBean<VersionBean> result) {
                    // updateHint compares with the version stored earlier; the received one is
                    // stored under "version" after that.
                    VersionBean data = result.data;
                    updateHint(data);
                    SharedPreferencesTools.saveString(BaseActivity.this, "version", result.data.version);
                }

                @Override
                public void doFail(BaseBean<VersionBean> result) {
                    isUpdate = false;
                }
            });
        }
    }

    private void updateHint(VersionBean data) {
        // No prompt when the server version is empty or equals the fixed string here.
        if (!TextUtils.isEmpty(data.version) && !TextUtils.equals(data.version, "1.0.4")) {
            String savedVersion = SharedPreferencesTools.getString(this, "version", null);
            // When the version matches the one stored after the last check, the upgrade screen
            // opens again only if the time since the stamp under updatetime reaches the interval
            // under upgrade_interval. The stamp defaults to 0 and the interval to seven days, so
            // with no stamp any current time passes.
            if (TextUtils.equals(data.version, savedVersion)) {
                long beginTime = SharedPreferencesTools.getLong(this, "updatetime", 0);
                try {
                    long endDate = System.currentTimeMillis();
                    long interval = SharedPreferencesTools.getLong(this, "upgrade_interval", UPDATE_INTERVAL);
                    if ((endDate - beginTime) >= interval) {
                        AmcTools.startActivitySafely(this, new Intent(this, VersionUpGradeActivity.class), false);
                    }
                } catch (NumberFormatException e) {

                }
            } else {
                // A version not seen before opens the upgrade screen at once. Passing false means
                // a failed launch shows no toast.
                AmcTools.startActivitySafely(this, new Intent(this, VersionUpGradeActivity.class), false);
            }
        }
    }
}
