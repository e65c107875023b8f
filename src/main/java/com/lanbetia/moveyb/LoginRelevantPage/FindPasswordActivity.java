/*
 * Screen for resetting a forgotten password with a phone number and an SMS code. The code button
 * sends the phone number to request a code and, only on success, starts a countdown on that button
 * through MyCountTimer. The submit button checks the four fields in order and sends the phone, new
 * password and code. On success it returns the phone and password to the caller in the result
 * intent and finishes; LoginActivity uses that result to prefill its login fields.
 */
package com.lanbetia.moveyb.LoginRelevantPage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.ClearEditText;
import com.lanbetia.moveyb.Common.View.timer.MyCountTimer;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends ActionBarActivity implements View.OnClickListener {

    private ClearEditText mNameEditText;
    private ClearEditText mVerifyNumEditText; // 验证码

    private ClearEditText mPasswordEditText; // 密码
    private ClearEditText mPasswordAgainEditText; // 密码

    /**
     * Wraps the code button, so the countdown runs on that same button once a code has been sent.
     */
    private MyCountTimer btTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.user_find_password));

        mNameEditText = (ClearEditText) findViewById(R.id.input_phone_email);
        mVerifyNumEditText = (ClearEditText) findViewById(R.id.input_verify_num);
        mPasswordEditText = (ClearEditText) findViewById(R.id.input_password);
        mPasswordAgainEditText = (ClearEditText) findViewById(R.id.input_password_again);
        findViewById(R.id.btn_num).setOnClickListener(this);
        findViewById(R.id.confirm_sumbit).setOnClickListener(this);

        btTimer = new MyCountTimer((Button) findViewById(R.id.btn_num));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_num:
                getNumData();
                break;
            case R.id.confirm_sumbit:
                getSumbitData();
                break;
        }
    }

    /***
     * 获取验证码
     */
    private void getNumData() {
        // Input is trimmed, so a value made only of spaces counts as empty and triggers the phone
        // prompt.
        final String mName = mNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mName)) {
            ToastUtils.toast(getString(R.string.register_send_phones_sms));
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(Parameter.HTTP_PHONE, mName);
            showProgressDialog();
            HttpFactory.getUserForgotPassword(this, map, new HttpRequestListener() {

                @Override
                public void doSuccess(BaseBean result) {
                    dismissProgressDialog();
                    ToastUtils.toast(getString(R.string.register_send_code_success));
                    // The countdown starts only here, after the server accepts the request, not
                    // when the request is sent.
                    btTimer.start();
                }

                @Override
                public void doFail(BaseBean result) {
                    dismissProgressDialog();
                    // Prefers the server's message and falls back to a generic network string when
                    // the message is null or empty.
                    if (!TextUtils.isEmpty(result.message))
                        ToastUtils.toast(result.message);
                    else
                        ToastUtils.toast(getString(R.string.net_except));
                }
            });
        }
    }

    /***
     * 提交新的找回密码
     */
    private void getSumbitData() {
        final String mName = mNameEditText.getText().toString().trim();
        final String mNum = mVerifyNumEditText.getText().toString().trim();
        // Passwords are trimmed too, so leading or trailing spaces are dropped from the new
        // password.
        final String mPassword = mPasswordEditText.getText().toString().trim();
        final String mPasswordAgain = mPasswordAgainEditText.getText().toString().trim();
        // Checks stop at the first failure: an empty phone is reported before an empty code, and
        // the mismatch is checked only once both passwords are present. E.g. with the phone
        // filled, the code empty and the passwords different, only the code prompt appears.
        if (TextUtils.isEmpty(mName)) {
            ToastUtils.toast(getString(R.string.register_send_phones_sms));
        } else if (TextUtils.isEmpty(mNum)) {
            ToastUtils.toast(getString(R.string.register_send_code_sms));
        } else if (TextUtils.isEmpty(mPassword)) {
            ToastUtils.toast(getString(R.string.register_password_sms));
        } else if (TextUtils.isEmpty(mPasswordAgain)) {
            ToastUtils.toast(getString(R.string.register_query_password_sms));
        } else if (!TextUtils.equals(mPassword, mPasswordAgain)) {
            ToastUtils.toast(getString(R.string.register_different_password_sms));
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(Parameter.HTTP_PHONE, mName);
            // Both passwords are equal by this point, so sending the second is the same as sending
            // the first.
            map.put(Parameter.HTTP_PASSWORD, mPasswordAgain);
            map.put(Parameter.HTTP_CODE, mNum);

            showProgressDialog();
            HttpFactory.getForgotUpdatePassword(this, map, new HttpRequestListener() {

                @Override
                public void doSuccess(BaseBean result) {
                    dismissProgressDialog();
                    Intent intent = new Intent();
                    // Returns the phone and the new plain password to the caller, which writes
                    // them into its login fields.
                    intent.putExtra(Parameter.HTTP_PHONE, mName);
                    intent.putExtra(Parameter.HTTP_PASSWORD, mPasswordAgain);
                    // LoginActivity reads these extras only when the result is RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                    ToastUtils.toast(getString(R.string.password_alter_success));
                }

                @Override
                public void doFail(BaseBean result) {
                    dismissProgressDialog();
                    // Same fallback as the code request, but it uses a separate network-exception
                    // string.
                    if (!TextUtils.isEmpty(result.message))
                        ToastUtils.toast(result.message);
                    else
                        ToastUtils.toast(getString(R.string.net_exception));
                }
            });
        }
    }
}
