/*
 * Builds a one-button message dialog on DialogBuilder, with a title and optional scrollable
 * content as in the two-button version. The single button notifies an ICancelClickListener, if one
 * is set, and dismisses the dialog. Back-key cancelling follows the inherited mBackState. The view
 * is prepared in onInit from previously set fields and installed in onShow.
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
import com.lanbetia.moveyb.Common.Dialog.Listener.ICancelClickListener;
import com.lanbetia.moveyb.R;

/**
 *Desc:消息提示Dialog（单按钮）
 *
 */
public class ReminderSingleBtnDialog extends DialogBuilder{

    private View dialogLayout;
    private ICancelClickListener iCancelClickListener;
    public ReminderSingleBtnDialog(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_message_singlebtn, null);
        final Button btn = (Button)dialogLayout.findViewById(R.id.btn);

        //设置标题
        if (!TextUtils.isEmpty(mTitle)) {
            TextView titleText = (TextView) dialogLayout.findViewById(R.id.dialogTitle);
            titleText.setText(mTitle);
        }

        // The content area becomes visible only for non-empty content. Otherwise it keeps the
        // layout's default state.
        if (!TextUtils.isEmpty(mContent)) {
            dialogLayout.findViewById(R.id.sv_dialog_content).setVisibility(android.view.View.VISIBLE);
            TextView messageText = (TextView) dialogLayout.findViewById(R.id.tv_dialog_content);
            messageText.setText(mContent);
        }
        // A null or empty mSingle keeps the button label from the layout.
        if (!TextUtils.isEmpty(mSingle)) {
            btn.setText(mSingle);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iCancelClickListener!=null){
                    iCancelClickListener.cancel();
                }
                // Dismisses whether or not a listener is set.
                dialog.dismiss();
            }
        });

        // With mBackState false the back key cannot cancel the dialog, leaving the button as the
        // way to close it.
        dialog.setCancelable(mBackState);
    }

    /**
     * 消息提示回调接口
     *
     */
    public void setMessageDialogCancelOnClickListener(ICancelClickListener iCancelClickListener){
        this.iCancelClickListener = iCancelClickListener;
    }

    @Override
    protected void onShow(Dialog dialog) {
        dialog.setContentView(dialogLayout);
    }

}
