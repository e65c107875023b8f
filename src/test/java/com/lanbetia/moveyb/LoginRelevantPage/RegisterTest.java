/*
 * Walks registration end to end against the test server: asking for a code, filling the form,
 * confirming a dialog, and landing on the main screen with the server account, the stored account
 * and the chat user all agreeing. A second test fills the form one field at a time to pin the
 * order of its refusals, and then checks that none of them created an account.
 */
package com.lanbetia.moveyb.LoginRelevantPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.easemob.chat.EMChatManager;
import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppTest {

    // Job 3: code from the server (countdown) → fields → confirm the empty invite → main
    @Test
    public void registerOpensMain() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.input_phone_email, "13900030001");
        click(register, R.id.btn_num);
        waitForToast("验证码已发送");
        Button codeButton = (Button) register.findViewById(R.id.btn_num);
        // Right after a code is sent, the button is disabled and shows the 60-second countdown
        // text.
        assertFalse(codeButton.isEnabled());
        assertEquals("60秒后重新获取", codeButton.getText().toString());

        // The real code is fetched from the server by phone number, so the submit gets past the
        // code check.
        type(register, R.id.input_verify_num, server.lastCode("13900030001"));
        type(register, R.id.input_password, "pw3001");
        type(register, R.id.input_password_again, "pw3001");
        click(register, R.id.confirm_sumbit);
        // Submitting shows a dialog; pressing its right button lets registration go on.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_right).performClick();

        started(MainActivity.class);
        // The server stored the typed password for this phone, which shows the request reached it.
        assertEquals("pw3001", server.account("13900030001").get("password"));
        assertEquals("13900030001", AccountInfoBuilder.getNowLoginAccountInfo().telephone);
        assertEquals(server.account("13900030001").get("hxname"), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void emptyFieldsAndMismatchAreRefused() {
        RegisterActivity register = start(RegisterActivity.class);
        // Both the code button and submit check the phone first.
        assertEquals("请输入手机号", refusal(register, R.id.btn_num));
        assertEquals("请输入手机号", refusal(register, R.id.confirm_sumbit));
        type(register, R.id.input_phone_email, "13900030002");
        assertEquals("请输入验证码", refusal(register, R.id.confirm_sumbit));
        // Any non-empty code gets past the empty check here, because every submit in this test is
        // refused before it reaches the server.
        type(register, R.id.input_verify_num, "123456");
        assertEquals("请输入密码", refusal(register, R.id.confirm_sumbit));
        type(register, R.id.input_password, "pw3002");
        assertEquals("请再次输入密码", refusal(register, R.id.confirm_sumbit));
        type(register, R.id.input_password_again, "pw3003");
        // With both passwords filled but different, the mismatch message is the last refusal.
        assertEquals("两次输入的密码不一致", refusal(register, R.id.confirm_sumbit));
        // No refused step created an account on the server.
        assertEquals(null, server.account("13900030002"));
    }
}
