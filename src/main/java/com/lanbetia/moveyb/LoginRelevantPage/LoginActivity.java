/*
 * Login screen that checks the phone and password, calls the login endpoint, then logs into the
 * chat service with credentials the server returns. Only after the chat login succeeds does it
 * load chat groups and conversations, store the account through AccountInfoBuilder and finish; a
 * chat failure hands the current account to setAccountCancle instead. Results reach the user
 * through a Handler created with the activity, which posts the success or failure toast. The
 * register and forgot-password links open other screens, and the forgot-password screen reports
 * back through onActivityResult, which fills in the new credentials.
 */
package com.lanbetia.moveyb.LoginRelevantPage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lanbetia.moveyb.Common.Activity.BaseActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.ClearEditText;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText mUserName; // 用户名输入框
    private ClearEditText mUserPassword; // 用户密码输入框

    /**
     * Request code that ties the forgot-password result back to onActivityResult.
     */
    public final int SWITHC_PASSWORD = 80; // 找回密码请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        initView();
    }

    private void initView() {
        mUserName = (ClearEditText) findViewById(R.id.user_name);
        mUserPassword = (ClearEditText) findViewById(R.id.user_password);

        findViewById(R.id.confirm_sumbit).setOnClickListener(this);
        findViewById(R.id.remind_password).setOnClickListener(this);
        findViewById(R.id.remind_register).setOnClickListener(this);
        // Prefills the phone field with the most recent account's telephone when such an account
        // is stored.
        if (AccountInfoBuilder.getRecentlyAccountInfo() != null)
            mUserName.setText(AccountInfoBuilder.getRecentlyAccountInfo().telephone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_sumbit:
                getData();
                break;
            case R.id.remind_register:
                // Register is opened without waiting for a result; only the forgot-password screen
                // is started for one.
                AmcTools.startActivitySafely(this, new Intent(this, RegisterActivity.class), false);
                break;
            case R.id.remind_password:
                Intent passwordIntent = AmcTools.createMovieIntent(this, FindPasswordActivity.class);
                startActivityForResult(passwordIntent, SWITHC_PASSWORD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result reaches the switch; leaving the forgot-password screen with
        // back gives RESULT_CANCELED and leaves the fields as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SWITHC_PASSWORD:
                    ToastUtils.toast(getString(R.string.password_alter_success));
                    // Both fields are filled from the extras FindPasswordActivity puts on success,
                    // so the user can log in straight away.
                    mUserName.setText(data.getStringExtra(Parameter.HTTP_PHONE));
                    mUserPassword.setText(data.getStringExtra(Parameter.HTTP_PASSWORD));
                    break;
            }
        }
    }

    /***
     * 获取数据
     */
    private void getData() {
        final String name = mUserName.getText().toString().trim();
        // Both values are trimmed, so a name or password made only of spaces is rejected as empty.
        String password = mUserPassword.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toast(getString(R.string.person_name_no_null));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.toast(getString(R.string.password_no_null));
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(Parameter.HTTP_PHONE, name);
            map.put(Parameter.HTTP_PASSWORD, password);

            showProgressDialog();
            HttpFactory.getUserLogin(this, map, new HttpRequestListener<LoginBean>() {

                @Override
                public void doSuccess(BaseBean<LoginBean> result) {
                    dismissProgressDialog();
                    LoginBean data = result.data;
                    // 生日秒级时间戳转为日期
                    try{
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // The server sends seconds, which are multiplied by 1000 for Date's
                        // milliseconds and formatted in the device's time zone; if parsing fails,
                        // the raw value is kept.
                        data.birthday = sdf.format(new Date(Long.parseLong(data.birthday) * 1000));
                    }catch (Exception e)
                    {

                    }

                    // The phone as typed is passed along and stored with the account after the
                    // chat login.
                    HXlogin(result.data, name);
                }

                @Override
                public void doFail(BaseBean result) {
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(result.message))
                        ToastUtils.toast(result.message);
                    else
                        ToastUtils.toast(getString(R.string.net_exception));
                }
            });
        }
    }

    private void HXlogin(final LoginBean loginBean, final String telephone) {
        try {
                showProgressDialog();
                // Uses the chat account name and password from the login response, not the values
                // the user typed.
                EMChatManager.getInstance().login(loginBean.hxname, loginBean.hxpassword, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        dismissProgressDialog();
                        // Loading of groups and conversations is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                            }
                        });

                        // Stores the account from the server's login data together with the typed
                        // phone.
                        AccountInfoBuilder.queryAccountInfo(LoginActivity.this, loginBean, telephone,true);

                        // Toasts go through the handler instead of being shown directly in this
                        // callback; what 1 means success and 2 means failure.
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
                        // On chat failure the currently logged-in account is handed to
                        // setAccountCancle, and the screen stays open.
                        AccountInfoBuilder.setAccountCancle( AccountInfoBuilder.getNowLoginAccountInfo());
                    }
                });
        } catch (Exception e) {

        }
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there; only msg.what
     * is read, not the attached text.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also finishes MainActivity if an instance exists, then super handles the key as
        // usual, which by default closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MainActivity.hasInstance())
                MainActivity.getInstance().finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
