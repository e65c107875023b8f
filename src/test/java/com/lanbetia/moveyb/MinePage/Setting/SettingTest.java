/*
 * Tests the settings area: cache size and clearing, the about page and other rows, the version
 * check, logout, the login and trade password changes, and feedback. Each test logs in a fresh
 * account, starts the screen, and checks toasts, started screens, the stored account and what the
 * test server received. The refusal tests run their cases in a fixed order against one activity.
 * They then confirm through the server that none of those cases sent a request.
 */
package com.lanbetia.moveyb.MinePage.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.easemob.chat.EMChatManager;
import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.Common.Activity.BaseActivity;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.LoginRelevantPage.LoginActivity;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MinePage.Setting.OptionBack.OptionBackAcctivity;
import com.lanbetia.moveyb.MinePage.Setting.Password.AlterLoginPasswordActivity;
import com.lanbetia.moveyb.MinePage.Setting.Password.AlterTradePasswordActivity;
import com.lanbetia.moveyb.MinePage.Setting.Password.PasswordActivity;
import com.lanbetia.moveyb.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {

    /** Job 41: cache size and clearing, the about page, and the rows to feedback and password. */
    @Test
    public void settingsCacheAboutAndRows() throws Exception {
        loggedIn("13933000301", "pw1234", "Mina");
        // Writing 2048 bytes into the cache directory makes the shown cache size non-zero before
        // the clear.
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk"));
        out.write(new byte[2048]);
        out.close();
        SettingActivity a = start(SettingActivity.class);
        assertFalse("0B".equals(text(a, R.id.tv_user_delete_num)));
        click(a, R.id.rl_user_delete_num);
        // The dialog's right button clears the cache, after which the size reads 0B.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals("0B", text(a, R.id.tv_user_delete_num));
        assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());

        // Earlier starts are drained, so each started check below matches the row click just made.
        drainStarted();
        click(a, R.id.rl_user_about_us);
        // The about row opens the web screen with HttpConst.GET_ABOUT as defaultLoadUrl.
        assertEquals(HttpConst.GET_ABOUT, started(WebCommonActivity.class).getStringExtra("defaultLoadUrl"));
        click(a, R.id.tv_user_option_back);
        started(OptionBackAcctivity.class);
        click(a, R.id.rl_user_password);
        started(AlterLoginPasswordActivity.class);
    }

    /** The version check: the stored version 1.0.4 is the newest; another one opens the upgrade prompt. */
    @Test
    public void versionCheckNewestOrPrompt() {
        loggedIn("13933000302", "pw1234", "Mina");
        try {
            // The first pass uses the version counted as newest, the second a newer one. The
            // finally block puts the server back on 1.0.4 even if an assertion fails, so later
            // tests aren't affected.
            for (String version : new String[]{"1.0.4", "1.0.5"}) {
                server.setVersion(version);
                // BaseActivity.isUpdate is static, so it is reset on each pass instead of carrying
                // over the previous pass's value.
                BaseActivity.isUpdate = false;
                final Activity first = start(PasswordActivity.class);
                // Waits until the first screen has saved the server's version under "version", so
                // the check below runs with that version stored.
                waitUntil(() -> version.equals(SharedPreferencesTools.getString(first, "version", null)));
                drainStarted(); // the first screen's own prompt (job 6)
                ShadowToast.reset();
                SettingActivity a = start(SettingActivity.class);
                click(a, R.id.rl_user_alter_version);
                // For 1.0.4 the check shows the already-newest toast and starts nothing; for the
                // other version it starts VersionUpGradeActivity and shows no toast.
                if (version.equals("1.0.4")) {
                    assertEquals(a.getString(R.string.version_update_new), ShadowToast.getTextOfLatestToast());
                    assertNull(nextStartedByApp());
                } else {
                    started(VersionUpGradeActivity.class);
                    assertNull(ShadowToast.getTextOfLatestToast());
                }
            }
        } finally {
            server.setVersion("1.0.4");
        }
    }

    /** Job 41: logout goes back to Login, with the account logged out and the chat signed out. */
    @Test
    public void logout() {
        loggedIn("13933000303", "pw1234", "Mina");
        final SettingActivity a = start(SettingActivity.class);
        click(a, R.id.confirm_sumbit);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // Logout finishes the settings screen; then Login starts, and both the stored account and
        // the chat user are null.
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.person_logout_success), ShadowToast.getTextOfLatestToast());
        started(LoginActivity.class);
        assertNull(AccountInfoBuilder.getNowLoginAccountInfo());
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }

    /**
     * Types the old, new and repeated passwords into the three fields and presses confirm; both
     * password tests use it.
     */
    private void changePassword(Activity a, String old, String now, String again) {
        type(a, R.id.et_password_now, old);
        type(a, R.id.et_password_new, now);
        type(a, R.id.et_password_query_new, again);
        click(a, R.id.confirm_modify_password_btn);
    }

    /** Job 42, after its five checks, in their order, each stopping the request. */
    @Test
    public void changeLoginPassword() {
        loggedIn("13933000304", "pw1234", "Mina");
        final AlterLoginPasswordActivity a = start(AlterLoginPasswordActivity.class);
        // Each row holds old, new, repeat and the expected toast. The rows are: empty old, empty
        // new, empty repeat, new identical to old with a different repeat, then new and repeat
        // that differ only in surrounding spaces.
        String[][] cases = {
                {"", "", "", a.getString(R.string.password_old_no_null)},
                {"pw1234", "", "", a.getString(R.string.password_new_no_null)},
                {"pw1234", "newpw5", "", a.getString(R.string.password_query_no_null)},
                {"pw1234", "pw1234", "newpw5", a.getString(R.string.password_new_query_no_same)},
                {"pw1234", " pw1234", "pw1234 ", a.getString(R.string.password_new_query_same)},
        };
        for (String[] c : cases) {
            changePassword(a, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After answered() the server still has the old password, so none of the refused cases
        // reached it.
        answered();
        assertEquals("pw1234", server.account("13933000304").get("password"));
        // A valid change finishes the screen, and the server then holds the new password.
        changePassword(a, "pw1234", "newpw5", "newpw5");
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.password_alter_success), ShadowToast.getTextOfLatestToast());
        assertEquals("newpw5", server.account("13933000304").get("password"));
    }

    /** Job 43: PasswordActivity (by its Intent) opens the trade password screen, which sends the change. */
    @Test
    public void changeTradePassword() {
        loggedIn("13933000306", "pw1234", "Mina");
        PasswordActivity chooser = start(PasswordActivity.class);
        drainStarted();
        click(chooser, R.id.rl_alter_trade);
        // The chooser row's Intent is reused to start the trade password screen.
        final AlterTradePasswordActivity a = start(AlterTradePasswordActivity.class, started(AlterTradePasswordActivity.class));
        changePassword(a, "pw1234", "trade9", "trade9");
        waitUntil(a::isFinishing);
        // The server received the new trade password as newpassword on updateuserpassword.
        assertEquals("trade9", server.lastParams("wyz/users/updateuserpassword").get("newpassword"));
    }

    /** Job 44, after its checks: blank text and text over 1000 characters are refused; 1000, trimmed, is sent. */
    @Test
    public void feedback() {
        LoginBean me = loggedIn("13933000307", "pw1234", "Mina");
        final OptionBackAcctivity a = start(OptionBackAcctivity.class);
        // new char[1000] is 1000 '\0' chars, and replacing them gives 1000 'x'.
        String text = new String(new char[1000]).replace('\0', 'x');
        // Blank input and 1001 characters, one over the limit, are each refused with their own
        // toast.
        String[][] refused = {{"   ", a.getString(R.string.submit_option)}, {text + "y", a.getString(R.string.more_option)}};
        for (String[] c : refused) {
            type(a, R.id.et_advice_content, c[0]);
            click(a, R.id.btn_commit);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // Padded with a space on each side this is 1002 characters, but trimmed it is exactly
        // 1000, which is accepted.
        type(a, R.id.et_advice_content, " " + text + " ");
        click(a, R.id.btn_commit);
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.reply_option_success), ShadowToast.getTextOfLatestToast());
        // Counting the suggestions prefixed with this user's id finds exactly one, so the refused
        // attempts never reached the server; the one sent is the trimmed text.
        int mine = 0;
        for (String s : server.suggestions()) {
            mine += s.startsWith(me.userId + ": ") ? 1 : 0;
        }
        assertEquals(1, mine);
        assertTrue(server.suggestions().contains(me.userId + ": " + text));
    }
}
