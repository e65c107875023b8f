/*
 * Settings screen that routes taps on its rows to password change, cache clearing, feedback, the
 * version check, the about page and logout. onCreate reads the stored version string once, before
 * initView, and both the version label and checkVersion compare it with the literal 1.0.4. Cache
 * clearing and logout each go through a DialogFactory confirmation whose ok callback does the
 * work. Logout then calls the server, and only on success does it clear the local account, start
 * LoginActivity and finish.
 */
package com.lanbetia.moveyb.MinePage.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.DataCleanManager;
import com.lanbetia.moveyb.Common.Dialog.DialogFactory;
import com.lanbetia.moveyb.Common.Dialog.Listener.IOnClickListener;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.LoginRelevantPage.LoginActivity;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Setting.OptionBack.OptionBackAcctivity;
import com.lanbetia.moveyb.MinePage.Setting.Password.AlterLoginPasswordActivity;
import com.lanbetia.moveyb.R;

public class SettingActivity extends ActionBarActivity implements View.OnClickListener {

    private TextView tv_user_delete_num;
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left,
                R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting);
        // This is null when no version was saved. It must be read before initView, which uses it
        // for the label.
        version = SharedPreferencesTools.getString(SettingActivity.this, "version", null);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTitle(getString(R.string.user_setting));
    }

    private void initView() {
        findViewById(R.id.rl_user_password).setOnClickListener(this);
        findViewById(R.id.rl_user_delete_num).setOnClickListener(this);
        findViewById(R.id.tv_user_option_back).setOnClickListener(this);
        findViewById(R.id.rl_user_alter_version).setOnClickListener(this);
        findViewById(R.id.rl_user_about_us).setOnClickListener(this);
        findViewById(R.id.confirm_sumbit).setOnClickListener(this);
        tv_user_delete_num = (TextView) findViewById(R.id.tv_user_delete_num);
        TextView versionTv = (TextView) findViewById(R.id.tv_user_alter_version_num);
        // The label reads V 1.0.4 in both branches. A stored 1.0.4 prints as itself, and anything
        // else, such as null or 1.0.5, falls back to the same text.
        if (TextUtils.equals(version, "1.0.4")) {
            versionTv.setText("V " + version);
        } else {
            versionTv.setText("V 1.0.4");
        }
        // If the size lookup throws, the label keeps its layout text.
        try {
            tv_user_delete_num.setText(DataCleanManager.getTotalCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_sumbit:
                alterExit();
                break;

            case R.id.rl_user_password:
                AmcTools.startActivitySafely(SettingActivity.this, new Intent(this, AlterLoginPasswordActivity.class), false);
                break;
            case R.id.rl_user_delete_num:
                DialogFactory.setMessage(this, getString(R.string.message_hint), getString(R.string.message_delete_data), getString(R.string.cancle), getString(R.string.query), new IOnClickListener() {
                    @Override
                    public void ok() {
                        // The size is read again after clearing, so the label shows what remains.
                        // The success toast appears only if that read does not throw.
                        DataCleanManager.clearAllCache();
                        try {
                            tv_user_delete_num.setText(DataCleanManager.getTotalCacheSize());
                            ToastUtils.toast("缓存清除成功！");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancel() {


                    }
                });

                break;
            case R.id.tv_user_option_back:
                AmcTools.startActivitySafely(SettingActivity.this, new Intent(this, OptionBackAcctivity.class), false);

                break;

            case R.id.rl_user_alter_version:
                checkVersion();

                break;
            case R.id.rl_user_about_us:
                Intent webIntent = new Intent(this, WebCommonActivity.class);
                webIntent.putExtra("defaultLoadUrl", HttpConst.GET_ABOUT);
                webIntent.putExtra("title", getString(R.string.about_rule));
                // The about page opens in the shared web activity. The URL and title are passed as
                // extras, and the start is made from the application context.
                AmcTools.startActivitySafely(GAppliaction.getAppContext(), webIntent, false); //打开H5页面

                break;
            default:
                break;
        }
    }

    private void checkVersion() {
        // Only a stored version that is non-empty and not 1.0.4 opens the upgrade screen. For
        // example, null or 1.0.4 shows a toast that the version is current, while 1.0.5 starts
        // VersionUpGradeActivity.
        if (TextUtils.isEmpty(version)) {
            ToastUtils.toast(getString(R.string.version_update_new));
        } else {
            if (TextUtils.equals(version, "1.0.4")) {
                ToastUtils.toast(getString(R.string.version_update_new));
            } else {

                doUpdate();
            }
        }
    }

    private void doUpdate() {
        AmcTools.startActivitySafely(this, new Intent(SettingActivity.this, VersionUpGradeActivity.class), false);
    }

    private void alterExit() {
        DialogFactory.setMessage(this, getString(R.string.message_hint), getString(R.string.message_exit_state), getString(R.string.cancle), getString(R.string.query), new IOnClickListener() {
            @Override
            public void ok() {
                getExitData();
            }

            @Override
            public void cancel() {

            }
        });

    }

    private void getExitData() {
        // Both callbacks dismiss this progress dialog.
        showProgressDialog();
        HttpFactory.getUserLogout(SettingActivity.this, null, new HttpRequestListener() {
            @Override
            public void doSuccess(BaseBean result) {
                dismissProgressDialog();
                ToastUtils.toast(getString(R.string.person_logout_success));
                // The local account is cancelled and the app logged out before LoginActivity
                // starts, and finish removes this screen from the back stack.
                AccountInfoBuilder.setAccountCancle(AccountInfoBuilder.getNowLoginAccountInfo());
                GAppliaction.getInstance().logout(null);
                AmcTools.startActivitySafely(GAppliaction.getAppContext(), new Intent(GAppliaction.getAppContext(), LoginActivity.class), false);
                finish();
            }

            @Override
            public void doFail(BaseBean result) {
                dismissProgressDialog();
                // A failure shows the server's message when it has one, or the generic network
                // error otherwise. No local account state is changed.
                if (!TextUtils.isEmpty(result.message)) {
                    ToastUtils.toast(result.message);
                } else {
                    ToastUtils.toast(getString(R.string.net_exception));
                }
            }
        });
    }
}
