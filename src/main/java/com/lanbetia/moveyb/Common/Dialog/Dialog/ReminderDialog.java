/*
 * Builds a message dialog on DialogBuilder with a title, scrollable content, and left and right
 * buttons, filled from the inherited text fields. Either button notifies the IOnClickListener, if
 * one is set, and always dismisses the dialog. onInit prepares the layout and click handlers and
 * onShow installs the layout, so the texts must be set before the dialog is built. The listener is
 * read at click time.
 */
package com.lanbetia.moveyb.Common.Dialog.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Dialog.DialogBuilder.DialogBuilder;
import com.lanbetia.moveyb.Common.Dialog.Listener.IOnClickListener;
import com.lanbetia.moveyb.R;

/**
 *Desc:消息提示Dialog（左右）
 *
 */
public class ReminderDialog extends DialogBuilder{

    private View dialogLayout;
    private IOnClickListener iOnClickListener;
    public ReminderDialog(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_message, null);
        final Button btnLeft = (Button)dialogLayout.findViewById(R.id.btn_left);
        final Button btnRight = (Button)dialogLayout.findViewById(R.id.btn_right);

        //设置标题
        if (!TextUtils.isEmpty(mTitle)) {
            TextView titleText = (TextView) dialogLayout.findViewById(R.id.dialogTitle);
            titleText.setText(mTitle);
        }

        // The content area is made visible only for non-empty content, so a title-only dialog
        // shows no empty scroll area.
        if (!TextUtils.isEmpty(mContent)) {
            dialogLayout.findViewById(R.id.sv_dialog_content).setVisibility(android.view.View.VISIBLE);
            TextView messageText = (TextView) dialogLayout.findViewById(R.id.tv_dialog_content);
            messageText.setText(mContent);

        }
        // A null or empty label leaves the button with its text from the layout, so callers may
        // pass null to keep the defaults.
        if (!TextUtils.isEmpty(mLeft)) {
            btnLeft.setText(mLeft);
        }
        if (!TextUtils.isEmpty(mRight)) {
            btnRight.setText(mRight);
        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iOnClickListener!=null){
                    iOnClickListener.cancel();
                }
                // Dismisses even when no listener is set, so the left button always closes the
                // dialog.
                dialog.dismiss();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iOnClickListener!=null){
                    iOnClickListener.ok();
                }
                // Like the left button, confirm always dismisses after the optional callback.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onShow(Dialog dialog) {
        // Installs the layout built in onInit, which must have run first.
        dialog.setContentView(dialogLayout);
    }

    /**
     * 消息提示回调接口
     */
    public void setMessageDialogListener(IOnClickListener iOnClickListener){
        this.iOnClickListener = iOnClickListener;
    }

}
