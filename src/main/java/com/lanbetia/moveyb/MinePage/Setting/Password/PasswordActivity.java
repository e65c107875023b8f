/*
 * Menu page that leads to the two password-change screens: it registers itself as the click
 * listener for two rows and opens the trade-password or login-password activity depending on which
 * row was tapped.
 */
package com.lanbetia.moveyb.MinePage.Setting.Password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.R;

/**
 * 密码修改选择页面
 */
public class PasswordActivity extends ActionBarActivity implements View.OnClickListener
{

    protected void onCreate(Bundle savedInstanceState)
    {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left, R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password);
        initView();
    }

    private void initView()
    {
        /**
         * 初始化标题
         */
        setTitle(getString(R.string.user_alter_password));
        // 初始化按钮事件
        // 交易密码
        findViewById(R.id.rl_alter_trade).setOnClickListener(this);
        // 登录密码
        findViewById(R.id.rl_alter_login).setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // The choice is made on the view id; any other view that reaches this listener does
        // nothing, because there is no default branch.
        switch (v.getId())
        {
        /**
         * 修改交易密码
         */
        case R.id.rl_alter_trade:
            // Both rows open the next screen through AmcTools.startActivitySafely with the same
            // false flag, so both behave the same apart from their target.
            AmcTools.startActivitySafely(this, new Intent(this, AlterTradePasswordActivity.class), false);
            break;
        /**
         * 修改登录密码
         */
        case R.id.rl_alter_login:
            AmcTools.startActivitySafely(this, new Intent(this, AlterLoginPasswordActivity.class), false);
            break;
        }

    }
}
