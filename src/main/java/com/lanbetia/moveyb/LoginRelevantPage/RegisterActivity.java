/*
 * Runs the registration screen in two steps. First the user requests an SMS code for the entered
 * phone. Then the user submits the phone, the code, a confirmed password and an optional invite
 * code. On a successful register response, the returned LoginBean is used to log into the chat
 * service through EMChatManager. If that login succeeds, the account is stored locally as logged
 * in, the main screen opens and this activity finishes. If it fails, the currently logged-in
 * stored account is marked logged out. Toasts for either outcome go through a Handler rather than
 * straight from the chat callback.
 */
package com.lanbetia.moveyb.LoginRelevantPage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.Dialog.DialogFactory;
import com.lanbetia.moveyb.Common.Dialog.Listener.IOnClickListener;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.ClearEditText;
import com.lanbetia.moveyb.Common.View.timer.MyCountTimer;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends ActionBarActivity implements View.OnClickListener{
    /**
     * All five fields are read and trimmed before use, so surrounding spaces never reach the
     * request. The phone value is also the telephone saved with the account.
     */
    private ClearEditText mNameEditText,//  手机
    mVerifyNumEditText,//  验证码
    mPasswordEditText,//   密码
    mPasswordAgainEditText,//  确认密码
    mInviteEditText;//  邀请码
    /**
     * Counts down on the send-code button, and runs only after a code request succeeds.
     */
    private MyCountTimer btTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,R.anim.one_third_slide_in_from_left,R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.user_register));
        mNameEditText = (ClearEditText) findViewById(R.id.input_phone_email);
        mVerifyNumEditText = (ClearEditText) findViewById(R.id.input_verify_num);
        mPasswordEditText = (ClearEditText) findViewById(R.id.input_password);
        mPasswordAgainEditText = (ClearEditText) findViewById(R.id.input_password_again);
        mInviteEditText = (ClearEditText) findViewById(R.id.input_invite);
        findViewById(R.id.btn_num).setOnClickListener(this);
        findViewById(R.id.confirm_sumbit).setOnClickListener(this);
        // Wraps the send-code button; nothing counts down until start() is called in getNumData's
        // success callback.
        btTimer = new MyCountTimer((Button) findViewById(R.id.btn_num));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_num://   获取验证码
                getNumData();
                break;
            case R.id.confirm_sumbit://  提交
                getData();
                break;
        }
    }
    /**
     * Sends only the phone number. An empty phone shows a toast and makes no request. On failure
     * the server's message is shown if present, otherwise a generic network error, and the timer
     * is not started, so the button stays usable for a retry.
     */
    private void getNumData(){
        String mName = mNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mName)){
            ToastUtils.toast(getString(R.string.register_send_phones_sms));
        }else{
            Map<String, String> map = new HashMap<>();
            map.put(Parameter.HTTP_PHONE,mName);
            // The progress dialog is shown before the request and dismissed in both callbacks, so
            // every outcome closes it.
            showProgressDialog();
            HttpFactory.getUserRegisterSendCode(this, map, new HttpRequestListener() {
                @Override
                public void doSuccess(BaseBean result) {
                    dismissProgressDialog();
                    ToastUtils.toast(getString(R.string.register_send_code_success));
                    btTimer.start();
                }
                @Override
                public void doFail(BaseBean result) {
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(result.message)) {
                        ToastUtils.toast(result.message);
                    } else {
                        ToastUtils.toast(getString(R.string.net_except));
                    }
                }
            });
        }
    }
    /**
     * Checks run in order: phone, code, password, confirmation, match, and then the invite code.
     * The first failing check shows its toast and stops. Matching is done on trimmed text, so
     * "abc" and "abc " count as equal.
     */
    private void getData(){
        //  注册
        final String mName = mNameEditText.getText().toString().trim();
        final String mNum = mVerifyNumEditText.getText().toString().trim();
        final String mPassword = mPasswordEditText.getText().toString().trim();
        final String mPasswordAgain = mPasswordAgainEditText.getText().toString().trim();
        final String mInvite = mInviteEditText.getText().toString().trim();
        // 电话
        if (TextUtils.isEmpty(mName)) {
            ToastUtils.toast(getString(R.string.register_send_phones_sms));
        } else if (TextUtils.isEmpty(mNum)) {
            ToastUtils.toast(getString(R.string.register_send_code_sms));
        } else if (TextUtils.isEmpty(mPassword)) {
            ToastUtils.toast(getString(R.string.register_password_sms));
        } else if (TextUtils.isEmpty(mPasswordAgain)) {
            ToastUtils.toast(getString(R.string.register_query_password_sms));
        }else if(!TextUtils.equals(mPassword,mPasswordAgain)){
            ToastUtils.toast(getString(R.string.register_different_password_sms));
        }else if(TextUtils.isEmpty(mInvite)){
            // An empty invite code is not an error. It asks for confirmation: ok submits with an
            // empty invite code, and cancel does nothing.
            DialogFactory.setMessage(this,getString(R.string.message_hint), getString(R.string.message_register), getString(R.string.cancle), getString(R.string.query), new IOnClickListener() {
                @Override
                public void ok() {
                    // Passes mPasswordAgain as the password; it equals mPassword by the check
                    // above.
                    getSumbitData(mName,mPasswordAgain,mNum,mInvite);
                }
                @Override
                public void cancel() {

                }
            } );
        }else{
            getSumbitData(mName,mPasswordAgain,mNum,mInvite);
        }
    }
    /**
     * Arguments arrive as phone, password, code, invite, matching both call sites. The referral is
     * sent even when it is an empty string.
     */
    private void getSumbitData(final String mName,final String mPasswordAgain,final String mNum,final String mInvite){
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(Parameter.HTTP_PHONE, mName);
        hashMap.put(Parameter.HTTP_PASSWORD, mPasswordAgain);
        hashMap.put(Parameter.HTTP_CODE,mNum);
        hashMap.put(Parameter.HTTP_REFERRAL,mInvite);
        showProgressDialog();
        HttpFactory.getUserRegister(this, hashMap, new HttpRequestListener<LoginBean>() {
            @Override
            public void doSuccess(BaseBean<LoginBean> result) {
                dismissProgressDialog();
                // result.data goes straight to the chat login. The telephone stored later is the
                // number the user typed, not a server value.
                HXlogin(result.data,mName);
            }
            @Override
            public void doFail(BaseBean result) {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(result.message)) {
                    ToastUtils.toast(result.message);
                } else {
                    // Uses the net_exception string, whereas the send-code path uses net_except.
                    ToastUtils.toast(getString(R.string.net_exception));
                }
            }
        });
    }
    /**
     * Created when the activity is constructed, so it handles messages on the main thread. what 1
     * shows the success toast and 2 the failure toast; the obj strings are not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.toast(getString(R.string.user_login_success));
                    break;
                case 2:
                    ToastUtils.toast(getString(R.string.user_login_fail));
                    break;
            }
        }
    };
    /**
     * Logs into the chat service with the hxname and hxpassword that the register response
     * returned.
     */
    private void HXlogin(final LoginBean loginBean,final String telephone){
        try {
            showProgressDialog();
            EMChatManager.getInstance().login(loginBean.hxname, loginBean.hxpassword, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    dismissProgressDialog();
                    // Loading groups and conversations is posted to the UI thread rather than run
                    // inside the login callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                        }
                    });
                    //登陆账号信息储存本地
                    AccountInfoBuilder.queryAccountInfo(RegisterActivity.this,loginBean,telephone,true);
                    Message msg = handler.obtainMessage(1, "success");
                    handler.sendMessage(msg);
                    finish();
                }
                @Override
                public void onProgress(int progress, String status) {
                }
                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    Message msg = handler.obtainMessage(2, "fail");
                    handler.sendMessage(msg);
                    // Marks whichever stored account is currently logged in as logged out. The
                    // newly registered account has not been saved at this point.
                    AccountInfoBuilder.setAccountCancle(AccountInfoBuilder.getNowLoginAccountInfo());
                }
            });
        } catch (Exception e) {
        }
    }
}
