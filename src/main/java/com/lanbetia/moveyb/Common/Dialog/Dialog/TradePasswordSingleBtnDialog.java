/*
 * Runs the same flow as the two-button trade-password dialog, but with a single button. onInit
 * inflates dialog_password_singlebtn, applies the inherited title and single-button text plus the
 * hint from setEditTextHint, and wires the button and back key. onShow then sets that view as the
 * content. Title, hint and button text are read only in onInit, so they must be set before it; the
 * listener is read when a click or key arrives.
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
import com.lanbetia.moveyb.Common.Dialog.Listener.IPasswordSingleClickListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.R;

/**
 * Password dialog with one confirm button. A valid entry is handed to the listener and then closes
 * the dialog.
 */
public class TradePasswordSingleBtnDialog extends DialogBuilder {
    private String mHint;
    /**
     * Optional. Without it the button still validates and toasts but never dismisses, while back
     * still dismisses.
     */
    private IPasswordSingleClickListener iPasswordSingleClickListener;
    private View dialogView;

    public TradePasswordSingleBtnDialog(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_password_singlebtn, null);
        final EditText et_password = (EditText) dialogView.findViewById(R.id.et_password);
        Button btn = (Button) dialogView.findViewById(R.id.btn);

        if (!TextUtils.isEmpty(mTitle)) {
            TextView tv_tittle = (TextView) dialogView.findViewById(R.id.iv_title);
            tv_tittle.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mHint)) {
            et_password.setHint(mHint);
        }

        // The inherited mSingle replaces the layout's default button label only when it is
        // non-empty.
        if (!TextUtils.isEmpty(mSingle)) {
            btn.setText(mSingle);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes before both checks. Blank input gives the no-password toast, and
                // "abc12" (length 5) gives the 6-digit prompt.
                String password = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.toast(mContext.getString(R.string.trade_password_no_exit));
                } else {
                    if (password.length() < 6) {
                        ToastUtils.toast(mContext.getString(R.string.please_input_trade_password));//请输入6位交易密码
                    } else {
                        // Only a trimmed entry of 6 or more characters reaches ok, and the dialog
                        // closes after ok returns.
                        if (iPasswordSingleClickListener != null) {
                            iPasswordSingleClickListener.ok(password);
                            dialog.dismiss();
                        }
                    }
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Back notifies the listener first, dismisses and consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (iPasswordSingleClickListener != null) {
                        iPasswordSingleClickListener.onKeyBackDown();
                    }
                    dialog.dismiss();
                    result = true;
                }
                return result;
            }
        });

    }

    @Override
    protected void onShow(Dialog dialog) {
        dialog.setContentView(dialogView);
    }

    /**
     * Stored for onInit; calling it after onInit does not change the hint already shown.
     */
    public void setEditTextHint(String hint) {
        this.mHint = hint;
    }

    /**
     * Read at click time, so it can be set or replaced after onInit.
     */
    public void setTradePasswordClickListener(IPasswordSingleClickListener listener) {
        this.iPasswordSingleClickListener = listener;
    }
}
