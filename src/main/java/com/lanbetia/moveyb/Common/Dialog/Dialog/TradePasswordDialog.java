/*
 * Shows a trade-password entry dialog with cancel and confirm buttons and reports the outcome
 * through an IPasswordClickListener. onInit inflates dialog_password, applies any title and hint
 * already set, and wires both buttons and the back key. onShow sets that view as the content. The
 * hint is read only in onInit, so setEditTextHint must come first; the listener is read when a
 * click or key arrives.
 */
package com.lanbetia.moveyb.Common.Dialog.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Dialog.DialogBuilder.DialogBuilder;
import com.lanbetia.moveyb.Common.Dialog.Listener.IPasswordClickListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.R;

/**
 * @描述 交易密码弹窗
 */
public class TradePasswordDialog extends DialogBuilder {

    /**
     * Optional. When it is null, cancel and back still dismiss, but confirm never does.
     */
    private IPasswordClickListener iPasswordClickListener;
    private String mEmptyhint;
    private View dialogView;

    public TradePasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_password, null);
        final EditText passwordEditText = (EditText) dialogView.findViewById(R.id.et_password);
        Button leftBtn = (Button) dialogView.findViewById(R.id.btn_left);
        Button rightBtn = (Button) dialogView.findViewById(R.id.btn_right);

        if (!TextUtils.isEmpty(mTitle)) {//优先采用新的标题
            TextView tv_tittle = (TextView) dialogView.findViewById(R.id.iv_title);
            tv_tittle.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mEmptyhint)) {//优先采用新的提示
            passwordEditText.setHint(mEmptyhint);
        }

        // Cancel notifies the listener, if one is set, before dismissing.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPasswordClickListener != null) {
                    iPasswordClickListener.cancel();
                }
                dialog.dismiss();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is trimmed first, so "  12345 " becomes "12345" with length 5, which
                // shows the 6-digit prompt toast instead of reaching the listener.
                String password = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(password)){
                    ToastUtils.toast(mContext.getString(R.string.trade_password_no_exit));
                }else {
                    if (password.length()<6){
                        ToastUtils.toast(mContext.getString(R.string.please_input_trade_password));//请输入6位交易密码
                    }else {
                        // ok receives the trimmed password of at least 6 characters. Dismissal
                        // happens only after it returns, and only when a listener is set.
                        if (iPasswordClickListener != null) {
                            iPasswordClickListener.ok(password);
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {//屏蔽手机上的返回按钮
                boolean result = false;
                // Back calls onKeyBackDown, dismisses and returns true to consume the key. Every
                // other key returns false and keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (iPasswordClickListener != null) {
                        iPasswordClickListener.onKeyBackDown();
                    }
                    dialog.dismiss();
                    result = true;
                }
                return result;
            }
        });

    }

    /**
     * @des 设置hint提示
     */
    public void setEditTextHint(String hint) {
        this.mEmptyhint = hint;
    }

    /**
     * 设置点击
     */
    public void setTradePasswordDialogClickListener(IPasswordClickListener listener) {
        this.iPasswordClickListener = listener;
    }

    @Override
    protected void onShow(Dialog dialog) {
        dialog.setContentView(dialogView);
    }

}
