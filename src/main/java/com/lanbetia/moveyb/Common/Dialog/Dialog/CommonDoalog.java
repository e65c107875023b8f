/*
 * Builds a dialog on DialogBuilder with a title, a text field and two buttons, and reports cancel,
 * confirm with the trimmed input, and the back key to an IPasswordClickListener. onInit inflates
 * the layout and wires it from fields that are already set, and onShow then adjusts the window's
 * focus and keyboard mode and installs that view. The hint, title and button texts must therefore
 * be set before the dialog is built. The listener is read only when a click or key arrives.
 */
package com.lanbetia.moveyb.Common.Dialog.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Dialog.DialogBuilder.DialogBuilder;
import com.lanbetia.moveyb.Common.Dialog.Listener.IPasswordClickListener;
import com.lanbetia.moveyb.Common.Tools.ToastUtils;
import com.lanbetia.moveyb.R;

/**
 *Desc:常规Dialog
 *
 */
public class CommonDoalog extends DialogBuilder{

    /**
     * Hint for the empty input field. It is read only in onInit, so setting it after the view is
     * built has no effect.
     */
    private String mEmptyhint;
    /**
     * Created in onInit and installed in onShow. It is null until onInit has run on this instance.
     */
    private View dialogView;
    private IPasswordClickListener iPasswordClickListener;

    public CommonDoalog(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_text, null);

        final EditText passwordEditText = (EditText)dialogView.findViewById(R.id.et_password);
        Button btnLeft = (Button)dialogView.findViewById(R.id.btn_left);
        Button btnRight = (Button)dialogView.findViewById(R.id.btn_right);

        // The inherited button texts are applied as given, with no empty check, unlike the title
        // and the hint.
        btnLeft.setText(mLeft);
        btnRight.setText(mRight);

        //设置标题
        if (!TextUtils.isEmpty(mTitle)) {
            TextView titleText = (TextView) dialogView.findViewById(R.id.iv_title);
            titleText.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mEmptyhint)) {
            passwordEditText.setHint(mEmptyhint);
        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when a listener is set, and that path casts mContext
                // to Activity. The dialog is dismissed either way.
                if(iPasswordClickListener!=null){
                    iPasswordClickListener.cancel();
                    AmcTools.hidetKeyboard((Activity)mContext,passwordEditText);
                }
                dialog.dismiss();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns whitespace-only input such as "   " into "", which takes the
                // toast branch, while " 1234 " is passed on as "1234".
                String input = passwordEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    // With no listener set, non-empty input is neither reported nor dismisses the
                    // dialog.
                    if(iPasswordClickListener!=null){
                        iPasswordClickListener.ok(input);
                        dialog.dismiss();
                    }
                }else{
                    ToastUtils.toast("内容不能为空！");
                }
            }
        });

        //重写返回
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            //点击返回监听
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is handled by notifying the listener, dismissing and returning true, so the
                // default cancel handling does not also run. Any other key returns false and is
                // processed normally.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    if(iPasswordClickListener!=null){
                        iPasswordClickListener.onKeyBackDown();
                    }
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

    }


    //输入框提示
    public void setEditTextHint(String tip){
        this.mEmptyhint = tip;
    }

    //IPasswordClickListener接口用于接受取消，确定，返回的点击
    public void setTradePasswordDialogClickListener(IPasswordClickListener iPasswordClickListener){
        this.iPasswordClickListener = iPasswordClickListener;
    }


    @Override
    protected void onShow(Dialog dialog) {
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window take focus and
        // lets the soft keyboard attach to the EditText. ADJUST_PAN moves the window so the
        // focused field stays visible instead of resizing it.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Uses the view built in onInit, so onInit must have run before onShow.
        dialog.setContentView(dialogView);
    }

}
