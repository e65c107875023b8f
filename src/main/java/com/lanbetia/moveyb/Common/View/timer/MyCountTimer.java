/*
 * Disables a button for a 60-second countdown, relabelling it once per second with the seconds
 * left, then re-enables it and restores the text it had when the timer was built.
 */
package com.lanbetia.moveyb.Common.View.timer;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：60 秒内按钮不可点并显示剩余秒数，结束后恢复原文字。
 */
public class MyCountTimer extends CountDownTimer {
    private static final long TOTAL_TIME = 60 * 1000;
    private static final long INTERVAL = 1000;

    private Button mButton;
    // 按钮原来的文字
    private CharSequence mOriginalText;

    public MyCountTimer(Button button) {
        super(TOTAL_TIME, INTERVAL);
        mButton = button;
        mOriginalText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Adding 999 rounds the remaining time up. For example, 59,400 ms gives (59400 + 999) /
        // 1000 = 60, and 400 ms still shows 1 rather than 0.
        mButton.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(mOriginalText);
    }
}
