/*
 * Keeps one shared loading dialog in a static field. showProgressDialog creates it on first use
 * and shows it if it is hidden. closeProgressDialog dismisses it and clears the field, so the next
 * show builds a new one.
 */
package com.lanbetia.moveyb.Common.Dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.lanbetia.moveyb.Common.Dialog.Dialog.ColaProgressDialog;

public class DialogUtil {

	/** 加载中Dialog */
    private static ColaProgressDialog waitDialog;
    
	/**显示加载对话框*/
    public static void showProgressDialog(Context context) {
        if (waitDialog == null) {
            // Built with the first caller's context and reused until closed. The empty message
            // hides the text view, and the back key cancels the dialog while an outside touch does
            // not.
            waitDialog = ColaProgressDialog.show(context, "", true, false,
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        }
        try {
            // The isShowing check makes repeated calls harmless. Any exception from show() is
            // swallowed.
            if(!waitDialog.isShowing()){
                waitDialog.show();
            }
            
        } catch (Exception e) {
        }

    }
   
    /**关闭加载对话框*/
    public static void closeProgressDialog(){
        if (waitDialog != null) {
            waitDialog.dismiss();
            // Clearing the field after dismiss makes the next show build a dialog with the new
            // caller's context.
            waitDialog = null;
        }
    }
}
