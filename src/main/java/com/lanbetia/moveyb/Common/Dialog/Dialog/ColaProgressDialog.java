/*
 * Builds a centered, lightly dimmed progress dialog with a frame-animated spinner and an optional
 * message. show() configures the dialog and returns it without displaying it, so the caller must
 * call show() on the result. The spinner animation is started from onWindowFocusChanged, after the
 * window exists.
 */
package com.lanbetia.moveyb.Common.Dialog.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.moveyb.R;

/**
 *@description 加载对话框
 */

public class ColaProgressDialog extends Dialog {

    public ColaProgressDialog(Context context, int theme) {
        super(context, theme);
    }

	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		// AnimationDrawable.start has no effect before the view is attached to a window, so it is
		// started here. This runs on every focus change, both gain and loss.
		ImageView spinnerImageView = (ImageView) findViewById(R.id.iv_spinner);
        final AnimationDrawable spinner = (AnimationDrawable) spinnerImageView
                .getBackground();
        spinner.start();
    }

    public static ColaProgressDialog show(Context context, CharSequence message,
                                          boolean cancleable, boolean cancleOutsite,
                                          DialogInterface.OnCancelListener onCancelListener) {

        ColaProgressDialog colaProgressDialog = new ColaProgressDialog(context, R.style.ColaProgress);
        colaProgressDialog.setContentView(R.layout.cola_progress);
        // A null or empty message hides the text view entirely, so only the spinner shows.
        // DialogUtil passes "" and gets this case.
        if (!TextUtils.isEmpty(message)) {
            TextView tvMsg = (TextView) colaProgressDialog.findViewById(R.id.tv_message);
            tvMsg.setText(message);
        }else{
            colaProgressDialog.findViewById(R.id.tv_message).setVisibility(View.GONE);
        }
        colaProgressDialog.setCancelable(cancleable);
        colaProgressDialog.setCanceledOnTouchOutside(cancleOutsite);
        colaProgressDialog.setOnCancelListener(onCancelListener);
        WindowManager.LayoutParams lp = colaProgressDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // A dim of 0.2 darkens the content behind only lightly, on the 0 (no dim) to 1 (fully
        // dark) scale.
        lp.dimAmount = 0.2f;
        colaProgressDialog.getWindow().setAttributes(lp);
        return colaProgressDialog;
    }
}
