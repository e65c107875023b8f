/*
 * Shows toasts in two styles. toast() keeps one shared Toast in a static field and cancels the
 * previous one before showing the next, so rapid calls replace the message instead of queuing. It
 * places the toast at the bottom, raised by the layout_max_height dimension. showToast inflates
 * the transaction_toast layout and shows a centred short toast that is never stored, so later
 * toast() calls do not cancel it.
 */
package com.lanbetia.moveyb.Common.Tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.R;

public class ToastUtils {

    /**
     * Shared by every caller; only the three-argument toast overload reads and replaces it.
     */
    public static Toast toast = null;
    public static int LENGTH_LONG = Toast.LENGTH_LONG;
    public static int LENGTH_SHORT = Toast.LENGTH_SHORT;

    public static void toast(CharSequence text) {

        // Uses the application context so callers need no Context, always with a short duration.
        toast(GAppliaction.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        // 使toast显示在距离底部layout_max_height 对应的数值
        toast.setGravity(Gravity.BOTTOM, 0, context.getResources()
                .getDimensionPixelOffset(R.dimen.layout_max_height));
        toast.show();
    }


    /*****
     *
     * @param context 上下文对象
     * @param str     显示的内容
     */
    public static void showToast(Context context, String str) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.transaction_toast, null);
        TextView toast_text = (TextView) view.findViewById(R.id.toast_text);

        toast_text.setText(str);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
