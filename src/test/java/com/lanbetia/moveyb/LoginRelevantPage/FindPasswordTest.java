/*
 * Checks the password reset screen reached from the login screen. One test does a full run with a
 * code sent by the test server; the other checks the order of refusals for missing or mismatched
 * fields. The login screen starts FindPasswordActivity for a result, and the test opens the reset
 * screen from that intent. After the reset, the test hands the result back to login, which fills
 * in the phone and new password.
 */
package com.lanbetia.moveyb.LoginRelevantPage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FindPasswordTest extends AppTest {

    // Job 4: login → find password → code → new password twice → back on login, filled in
    @Test
    public void newPasswordFillsLogin() {
        server.createUser("13900040001", "old4001", "Dee");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.remind_password);
        // The recorded intent is used both to open the reset screen and to route its result back
        // to login.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();

        FindPasswordActivity find = start(FindPasswordActivity.class, forResult.intent);
        type(find, R.id.input_phone_email, "13900040001");
        click(find, R.id.btn_num);
        waitForToast("验证码已发送");
        // The code typed is the one the server issued for this phone.
        type(find, R.id.input_verify_num, server.lastCode("13900040001"));
        type(find, R.id.input_password, "new4001");
        type(find, R.id.input_password_again, "new4001");
        click(find, R.id.confirm_sumbit);
        waitUntil(() -> find.isFinishing());
        // The server's account now holds the new password.
        assertEquals("new4001", server.account("13900040001").get("password"));

        // Delivers the reset screen's result to login as Android would on return.
        shadowOf(login).receiveResult(forResult.intent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertEquals("13900040001", text(login, R.id.user_name));
        assertEquals("new4001", text(login, R.id.user_password));
    }

    /**
     * Each refusal names the first missing field, in the order phone, code, password, repeat, and
     * then a mismatch. Filling one field moves the refusal to the next.
     */
    @Test
    public void emptyFieldsAndMismatchAreRefused() {
        FindPasswordActivity find = start(FindPasswordActivity.class);
        // The code button is refused without a phone, just like submit.
        assertEquals("请输入手机号", refusal(find, R.id.btn_num));
        assertEquals("请输入手机号", refusal(find, R.id.confirm_sumbit));
        type(find, R.id.input_phone_email, "13900040002");
        assertEquals("请输入验证码", refusal(find, R.id.confirm_sumbit));
        type(find, R.id.input_verify_num, "123456");
        assertEquals("请输入密码", refusal(find, R.id.confirm_sumbit));
        type(find, R.id.input_password, "pw4002");
        assertEquals("请再次输入密码", refusal(find, R.id.confirm_sumbit));
        type(find, R.id.input_password_again, "pw4003");
        assertEquals("两次输入的密码不一致", refusal(find, R.id.confirm_sumbit));
    }
}
