/*
 * Shows a bottom sheet for setting a head picture, with photo, choose and cancel options. onInit
 * inflates user_bottom_dialog and wires each option. onShow installs that view as a full-width,
 * content-height window. The photo and choose options call the HeadPictureListener given to
 * setPhoneListener and then dismiss; cancel only dismisses.
 */
package com.lanbetia.moveyb.Common.Dialog.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanbetia.moveyb.Common.Dialog.DialogBuilder.DialogBuilder;
import com.lanbetia.moveyb.Common.Tools.GetViewHodler;
import com.lanbetia.moveyb.MinePage.PersonCenter.Listener.HeadPictureListener;
import com.lanbetia.moveyb.R;

/**
 * @see 从底部弹出对话框
 */
public class UserBottomDialogBuilder extends DialogBuilder {

    private View mCentreContentView;
    /**
     * Used by the photo and choose options, so it must be set before either one is tapped.
     */
    private HeadPictureListener mListener;

    public UserBottomDialogBuilder(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);

        mCentreContentView = LayoutInflater.from(mContext).inflate(R.layout.user_bottom_dialog, null);
        View btn_photo = GetViewHodler.getAdapterView(mCentreContentView, R.id.tv_layout_photo);
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                mListener.setHeadPicture();
                dialog.dismiss();
            }
        });

        View btn_choose = GetViewHodler.getAdapterView(mCentreContentView, R.id.tv_layout_choose);
        btn_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.chooseHeadPicture();
                dialog.dismiss();
            }
        });

        View btn_cancel = GetViewHodler.getAdapterView(mCentreContentView, R.id.tv_layout_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onShow(Dialog dialog) {
        dialog.setContentView(mCentreContentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Full-width, content-height window with the bottomDialog animation.
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is set to the display height in pixels. The attributes are then passed to
        // onWindowAttributesChanged, and the content view is set again.
        wl.y = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setContentView(mCentreContentView);
    }

    /**
     * Read when an option is tapped, so it may be set after onInit.
     */
    public void setPhoneListener(HeadPictureListener mListener) {
        this.mListener = mListener;
    }
}
