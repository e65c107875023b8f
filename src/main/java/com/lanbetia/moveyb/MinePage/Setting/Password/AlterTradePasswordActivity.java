/*
 * Screen for changing the trade password, with the same three-field flow as the login-password
 * screen but its own layout and title. Pressing confirm hides the keyboard and calls getData,
 * which trims the current, new and confirmation values and rejects the first rule broken, with a
 * toast. Passing input is added to the current account's parameter map from AccountInfoBuilder and
 * sent through HttpFactory.getAlterPassword while a progress dialog shows. The screen closes only
 * after a successful reply.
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
 * 交易密码修改页面
 */
public class AlterTradePasswordActivity extends ActionBarActivity
{

    /**
     * Current trade password as typed; it is trimmed in getData and sent as the old password.
     */
    private ClearEditText mEditTextOld;

    /**
     * New trade password; it must match the confirmation and differ from the current one.
     */
    private ClearEditText mEditTextNew;

    /**
     * Confirmation field; used only for the equality check and never sent.
     */
    private ClearEditText mEditTextQuery;

    protected void onCreate(Bundle savedInstanceState)
    {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left, R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_trade);
        initView();
    }

    private void initView()
    {
        setTitle(getString(R.string.user_alter_trade_password));
        mEditTextOld = (ClearEditText) findViewById(R.id.et_password_now);
        mEditTextNew = (ClearEditText) findViewById(R.id.et_password_new);
        mEditTextQuery = (ClearEditText) findViewById(R.id.et_password_query_new);

        // Each press runs the full validation again, so a failed attempt can simply be retried
        // after editing.
        findViewById(R.id.confirm_modify_password_btn).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AmcTools.hidetKeyboard(AlterTradePasswordActivity.this, mEditTextOld, mEditTextNew, mEditTextQuery);
                getData();
            }
        });
    }

    /**
     * 校验输入并提交密码修改
     */
    private void getData()
    {
        // Trimming means " 1234 " and "1234" are treated as the same password in every check below
        // and in the request.
        final String passwordOld = mEditTextOld.getText().toString().trim();
        final String passwordNew = mEditTextNew.getText().toString().trim();
        final String passwordQuery = mEditTextQuery.getText().toString().trim();

        // Validation order matters: empty fields are reported first, then a mismatch with the
        // confirmation, then an unchanged password.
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
        if (!TextUtils.equals(passwordNew, passwordQuery))
        {
            ToastUtils.toast(getString(R.string.password_new_query_no_same));
            return;
        }
        // Example: current "1234", new and confirmation "1234" are all non-empty and matching, yet
        // rejected here because nothing would change.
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

            // The map arrives from AccountInfoBuilder; the two passwords are put in under the
            // shared old and new password keys before the request is made.
            @Override
            public void doUserMap(Map<String, String> map)
            {
                /**
                 * 放入原密码和新密码
                 */
                map.put(Parameter.HTTP_PASSWORD_OLD, passwordOld);
                // The confirmation value is deliberately absent; the server receives only the old
                // and new passwords.
                map.put(Parameter.HTTP_PASSWORD_NEW, passwordNew);
                /**
                 * 弹出加载对话框
                 */
                showProgressDialog();
                /**
                 * 请求修改密码方法
                 */
                HttpFactory.getAlterPassword(AlterTradePasswordActivity.this, map, new HttpRequestListener()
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

                        // If the failure carries no message, the generic network-exception text is
                        // shown so the user still gets feedback.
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
