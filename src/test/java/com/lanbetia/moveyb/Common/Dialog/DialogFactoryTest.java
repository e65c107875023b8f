/*
 * Checks that the single-button password dialog from DialogFactory passes the typed text to its
 * listener's ok callback and closes once its button is clicked. The dialog is fetched as the
 * latest one shown, so it must be built before ShadowDialog is queried.
 */
package com.lanbetia.moveyb.Common.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.Common.Dialog.Listener.IPasswordSingleClickListener;
import com.lanbetia.moveyb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DialogFactoryTest extends AppTest {

    // The single-button password dialog hands a valid password on and closes
    @Test
    public void singleButtonPasswordClosesOnValidEntry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener, which can only capture effectively
        // final locals, hand the password back to the test.
        final String[] got = new String[1];
        DialogFactory.setTradePasswordSingleBtn(activity, "交易密码", "请输入交易密码", "确定", new IPasswordSingleClickListener() {
            public void ok(String pwd) {
                got[0] = pwd;
            }

            public void onKeyBackDown() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("123456");
        dialog.findViewById(R.id.btn).performClick();
        assertEquals("123456", got[0]);
        assertFalse(dialog.isShowing());
    }
}
