/*
 * Drives the login screen against the test server: a user is created there, the phone and password
 * are typed and submitted, and the outcome is read from the started screens, toasts, the stored
 * account and the chat client. The two submission tests differ only in the password, so one ends
 * with a stored account and chat user and the other with a null stored account.
 */
package com.lanbetia.moveyb.LoginRelevantPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMChatManager;
import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.R;

import java.util.Map;

import org.junit.Test;

public class LoginTest extends AppTest {

    // Job 2: phone + password → server → chat login → stored account → main
    @Test
    public void loginOpensMain() {
        // The returned map gives the server-side userId and hxname that the stored account and the
        // chat login are compared with.
        Map<String, String> user = server.createUser("13900020001", "pw2001", "Bob");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.user_name, "13900020001");
        type(login, R.id.user_password, "pw2001");
        click(login, R.id.confirm_sumbit);
        started(MainActivity.class);
        waitForToast("登录成功");
        AccountInfoBean account = AccountInfoBuilder.getNowLoginAccountInfo();
        assertEquals(user.get("userId"), account.userId);
        assertEquals("13900020001", account.telephone);
        assertEquals(user.get("hxname"), EMChatManager.getInstance().getCurrentUser());
        // The login screen finishes once the main screen is up.
        assertTrue(login.isFinishing());
    }

    // Job 2: a wrong password shows the server's message and stores nothing
    @Test
    public void wrongPasswordShowsServerMessage() {
        server.createUser("13900020002", "pw2002", "Cid");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.user_name, "13900020002");
        type(login, R.id.user_password, "nope");
        click(login, R.id.confirm_sumbit);
        waitForToast("密码错误");
        // Null means the failed login wrote no account.
        assertEquals(null, AccountInfoBuilder.getNowLoginAccountInfo());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity login = start(LoginActivity.class);
        // With both fields empty the phone check fires first; filling only the phone then exposes
        // the password message, so the order of the checks is part of what is tested.
        assertEquals("请输入手机号", refusal(login, R.id.confirm_sumbit));
        type(login, R.id.user_name, "13900020003");
        assertEquals("请输入密码", refusal(login, R.id.confirm_sumbit));
    }
}
