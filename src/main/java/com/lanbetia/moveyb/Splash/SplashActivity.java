/*
 * Builds the splash screen in code: a full-screen image with a skip button pinned top-right, then
 * moves on after a delay. onCreate queues a delayed TIOMEOUT message, and a tap on the skip button
 * sends the same message at once, so both routes end in the one handler branch that picks the next
 * screen. That branch reads a stored guide flag: the first run opens ScrollSplashActivity and
 * clears the flag, while later runs open MainActivity or LoginActivity depending on whether a
 * logged-in account exists. The back key is swallowed, so leaving the splash screen early is only
 * possible through the skip button.
 */
package com.lanbetia.moveyb.Splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.Common.View.ImageView.SplashImageView;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.LoginActivity;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.R;

/**显示启动画面
 *
 */
public class SplashActivity extends Activity {

    private static final int TIOMEOUT=4;
    private SplashImageView splash_iv;
    private static final int OUT_TIME = 3000;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The delayed message fires after OUT_TIME (3000 ms) unless the skip button removes it
        // first.
        handler.sendEmptyMessageDelayed(TIOMEOUT,OUT_TIME);
    }




    /**
     * Preference key for the first-run guide flag; when it has never been saved, the read below
     * defaults to true.
     */
    private final String KEY_SHOW_GUIDE = "showguide101";



    private void initView(){
        RelativeLayout splashParent=new RelativeLayout(this);
        splashParent.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        splash_iv=new SplashImageView(this);

        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        splash_iv.setLayoutParams(params);
        splash_iv.setBackgroundColor(Color.TRANSPARENT);
        splash_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash_iv.setCustomOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



            }
        });
        splashParent.addView(splash_iv);





        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Only horizontal placement is set here; the top and right margins come from the
        // FrameLayout params inside getSkipView.
        splashParent.addView(getSkipView(), params2);

        setContentView(splashParent);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the splash cannot be closed before the handler routes
        // onward.
        if(keyCode== KeyEvent.KEYCODE_BACK) {
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }



    private View getSkipView() {
        TextView textView = new TextView(this);
        textView.setText(R.string.splash_skip);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.splash_skip_bg);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_btn_small_size));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With a translucent status bar the content starts under the bar, so its height is added;
        // e.g. a 16 px margin plus a 24 px bar gives a topMargin of 40 px.
        if (DisplayMetricsTools.isTranslucentStatusCanBeEnable()) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.splash_skip_vertical_margin) + DisplayMetricsTools.getStatesBarHeight();    //沉浸式状态里
        } else {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.splash_skip_vertical_margin);    //不存在沉浸式状态栏
        }
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.splash_skip_horizontal_margin);
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.splash_skip_width);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.splash_skip_height);

        final FrameLayout skipLayout = new FrameLayout(this);
        skipLayout.addView(textView, layoutParams);



        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the pending delayed message first keeps it from firing later and
                // starting a second screen after this one has finished.
                handler.removeMessages(TIOMEOUT);
                handler.sendEmptyMessage(TIOMEOUT);
            }
        });
        return skipLayout;
    }



    /**
     * Created during construction on the main thread, so messages are handled on the UI thread,
     * where starting activities and calling finish are done.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case TIOMEOUT:
                    if (SharedPreferencesTools.getBoolean(SplashActivity.this, KEY_SHOW_GUIDE, true)) {
                        startActivity(new Intent(SplashActivity.this, ScrollSplashActivity.class));  //禁止用户返回
                        // Saved only after the guide is launched, so every later start skips the
                        // guide branch.
                        SharedPreferencesTools.saveBoolean(SplashActivity.this, KEY_SHOW_GUIDE, false);
                        finish();
                    } else {    //动画不用显示 --- 要考虑是否存在登录
                        // A non-null current account means the user is logged in and goes straight
                        // to MainActivity; otherwise LoginActivity opens.
                        if (AccountInfoBuilder.getNowLoginAccountInfo()!=null) {
                            AmcTools.startActivitySafely(GAppliaction.getAppContext(),new Intent(GAppliaction.getAppContext(), MainActivity.class),false);
                        } else {
                            AmcTools.startActivitySafely(GAppliaction.getAppContext(),new Intent(GAppliaction.getAppContext(), LoginActivity.class),false);
                        }
                        // Finishing removes the splash from the back stack, so Back on the next
                        // screen does not return here.
                        finish();
                    }
                    break;
            }

        }

    };




}
