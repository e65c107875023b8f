/*
 * Screen for changing the login password, with three fields for the current password, the new one
 * and its confirmation. The confirm button hides the keyboard for all three fields and runs
 * getData, which trims each value and checks them in a fixed order, stopping at the first failure
 * with a toast. Valid input is sent by fetching the current account's parameter map through
 * AccountInfoBuilder, adding the old and new passwords, and calling HttpFactory.getAlterPassword
 * behind a progress dialog. Success shows a toast and closes the screen, while failure keeps it
 * open with the server's message or a network error.
 */
package com.lanbetia.moveyb.MinePage.Setting.Password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.Common.View.ClearEditText;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Map;

/**
 * 登录密码修改页面
 */
public class AlterLoginPasswordActivity extends ActionBarActivity
{
    /**
     * 输入原密码
     */
    private ClearEditText mEditTextOld;

    /**
     * New password; after trimming it must be non-empty, match mEditTextQuery and differ from the
     * old password.
     */
    private ClearEditText mEditTextNew;

    /**
     * Confirmation of the new password; it is only compared on the device and is never put into
     * the request map.
     */
    private ClearEditText mEditTextQuery;

    protected void onCreate(Bundle savedInstanceState)
    {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left, R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_login);
        initView();
    }

    private void initView()
    {
        setTitle(getString(R.string.user_alter_password));

        /**
         * 初始化原密码
         */
        mEditTextOld = (ClearEditText) findViewById(R.id.et_password_now);
        /**
         * 初始化新密码
         */
        mEditTextNew = (ClearEditText) findViewById(R.id.et_password_new);
        /**
         * 初始化密码确定
         */
        mEditTextQuery = (ClearEditText) findViewById(R.id.et_password_query_new);

        // The keyboard is hidden before validation runs, whatever the validation outcome turns out
        // to be.
        findViewById(R.id.confirm_modify_password_btn).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AmcTools.hidetKeyboard(AlterLoginPasswordActivity.this, mEditTextOld, mEditTextNew,
                        mEditTextQuery);
                getData();
            }
        });

    }

    /**
     * 校验输入并提交密码修改
     */
    private void getData()
    {
        // Values are trimmed, so leading or trailing spaces are neither checked nor sent; they are
        // final so the anonymous callbacks below can capture them.
        final String passwordOld = mEditTextOld.getText().toString().trim();
        final String passwordNew = mEditTextNew.getText().toString().trim();
        final String passwordQuery = mEditTextQuery.getText().toString().trim();

        // Checks run in this order and the first failure returns: empty old, empty new, empty
        // confirmation, new and confirmation differing, then new equal to old.
        if (TextUtils.isEmpty(passwordOld))
        {
            ToastUtils.toast(getString(R.string.password_old_no_null));
            return;
        }
        if (TextUtils.isEmpty(passwordNew))
        {
            ToastUtils.toast(getString(R.string.password_new_no_null));
            return;
        }
        if (TextUtils.isEmpty(passwordQuery))
        {
            ToastUtils.toast(getString(R.string.password_query_no_null));
            return;
        }
        // Example: new "abc123" and confirmation "abc124" fail here, so no account map is fetched
        // and no request is made.
        if (!TextUtils.equals(passwordNew, passwordQuery))
        {
            ToastUtils.toast(getString(R.string.password_new_query_no_same));
            return;
        }
        // Example: old "abc123" with new and confirmation both "abc123" passes every earlier check
        // but stops here.
        if (TextUtils.equals(passwordNew, passwordOld))
        {
            ToastUtils.toast(getString(R.string.password_new_query_same));
            return;
        }
        /**
         * 获取需要传入服务器的参数集合通过接口回掉获得参数结合
         */
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener()
        {

            // Runs once the account map is ready; only the old and new passwords are added to it.
            @Override
            public void doUserMap(Map<String, String> map)
            {
                /**
                 * 放入原密码和新密码
                 */
                map.put(Parameter.HTTP_PASSWORD_OLD, passwordOld);
                map.put(Parameter.HTTP_PASSWORD_NEW, passwordNew);
                /**
                 * 弹出加载对话框
                 */
                showProgressDialog();
                /**
                 * 请求修改密码方法
                 */
                HttpFactory.getAlterPassword(AlterLoginPasswordActivity.this, map, new HttpRequestListener()
                {
                    /**
                     * 请求成功的回掉
                     */
                    @Override
                    public void doSuccess(BaseBean result)
                    {
                        /**
                         * 关闭等待对话框
                         */
                        dismissProgressDialog();
                        ToastUtils.toast(getString(R.string.password_alter_success));
                        /**
                         * 收回当前页面
                         */
                        finish();
                    }

                    /**
                     * 请求失败的回掉
                     */
                    @Override
                    public void doFail(final BaseBean result)
                    {
                        /**
                         * 关闭等待对话框
                         */
                        dismissProgressDialog();

                        // An empty or missing server message falls back to the generic
                        // network-error text.
                        if (!TextUtils.isEmpty(result.message))
                        {
                            ToastUtils.toast(result.message);
                        } else
                        {
                            ToastUtils.toast(getString(R.string.net_exception));
                        }
                    }
                });
            }

            @Override
            public void doFinish()
            {

            }
        });
    }

}
