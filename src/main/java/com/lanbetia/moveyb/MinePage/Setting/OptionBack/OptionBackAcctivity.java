/*
 * Feedback screen: the user types advice into one text box, and tapping the commit button trims
 * it, checks it is non-empty and at most 1000 characters, then submits it. Submission first asks
 * AccountInfoBuilder for the current login account's parameter map through a UserMapListener
 * callback. It then adds the text under Parameter.HTTP_CONTENT and posts it with
 * HttpFactory.getOptionBack while a progress dialog is shown. On success the page shows a toast
 * and closes; on failure it stays open with the text intact, showing the server's message or a
 * generic network error.
 */
package com.lanbetia.moveyb.MinePage.Setting.OptionBack;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.LoginRelevantPage.Listener.UserMapListener;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.Map;

public class OptionBackAcctivity extends ActionBarActivity
{
    /**
     * The feedback box is read fresh in the click handler on every press, so no copy of the text
     * is kept between attempts.
     */
    private EditText mEditText;

    protected void onCreate(Bundle savedInstanceState)
    {
        // The four animations are handed to the base activity before super.onCreate runs, so they
        // are in place when the base class sets itself up.
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_third_slide_out_to_left, R.anim.one_third_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_more_option);
        initView();
        getData();
    }

    private void initView()
    {
        setTitle(getString(R.string.user_option));

        /**
         * 初始化EditText
         */
        mEditText = (EditText) findViewById(R.id.et_advice_content);
        /**
         * 初始化Button
         */
        Button SubmitBtn = (Button) findViewById(R.id.btn_commit);
        // The text is trimmed before validation, so input of only spaces counts as empty; a
        // request starts only when validateAdvice returns true, and validateAdvice itself shows
        // the toast for any rejection.
        SubmitBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                /**
                 * 获取用户输入内容
                 */
                String mContent = mEditText.getText().toString().trim();
                /**
                 * 验证数据
                 */
                if (validateAdvice(mContent))
                {
                    initLine(mContent);
                }
            }
        });
    }

    private void getData()
    {
    }

    /**
     * 提交用户意见
     */
    private void initLine(final String mContent)
    {
        /**
         * 获取需要传入服务器的参数集合通过接口回掉获得参数结合
         */
        AccountInfoBuilder.getNowLoginAccountMap(new UserMapListener()
        {

            @Override
            public void doFinish()
            {

            }

            // The map holds the current login account's fields; the advice is added to it, so one
            // request carries both the account data and the content.
            @Override
            public void doUserMap(Map<String, String> map)
            {
                /**
                 * 将用户建议提交
                 */
                map.put(Parameter.HTTP_CONTENT, mContent);

                /**
                 * 弹出加载对话框
                 */
                showProgressDialog();
                /**
                 * 请求意见反馈方法
                 */
                HttpFactory.getOptionBack(OptionBackAcctivity.this, map, new HttpRequestListener()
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
                        ToastUtils.toast(getString(R.string.reply_option_success));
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

                        // When the server gives no message, for example a null or empty one, the
                        // generic network-error text is shown instead, so the user always gets
                        // some feedback.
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
        });
    }

    /**
     * 判断用户输入是否满足条件
     * 
     * @param advice
     * @return
     */
    private boolean validateAdvice(String advice)
    {
        /**
         * 用户输入不能为空
         */
        if (advice == null || advice.length() <= 0)
        {
            // Trimmed input such as three spaces becomes an empty string of length 0 and is
            // rejected here.
            ToastUtils.toast(getString(R.string.submit_option));
            return false;
        } else if (advice.length() > 1000)
        {
            // Length counts UTF-16 chars after trimming: 1000 characters pass, while 1001 are
            // rejected with this toast and nothing is sent.
            ToastUtils.toast(getString(R.string.more_option));
            return false;
        }
        return true;
    }
}
