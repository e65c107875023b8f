/*
 * Robolectric tests of the main screen, built on AppTest's shared server and helpers. They cover
 * switching the four bottom tabs, the unread dot following chat state and going quiet once the
 * screen is destroyed, the version prompt, and the promo dialog shown once after a first login.
 * Tests drive the real activities by typing and clicking, then run the main looper until network
 * answers arrive or an intent is started. A chat message is produced by signing in as the sender
 * to build it, then signing back in as the receiver before sending.
 */
package com.lanbetia.moveyb.Common.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.CommunityPage.InteractFragment;
import com.lanbetia.moveyb.Discover.DiscoverFragment;
import com.lanbetia.moveyb.HomePage.HomeFragment;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.LoginRelevantPage.LoginActivity;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.MinePage.Setting.VersionUpGradeActivity;
import com.lanbetia.moveyb.MinePage.UserCenterFragment;
import com.lanbetia.moveyb.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTest {

    // Job 5: the four bottom tabs switch; the unread dot follows the chat's unread count
    @Test
    public void tabsSwitchAndUnreadDotFollowsChat() {
        // The friend exists only on the server; its chat name and password are used later by send.
        Map<String, String> friend = server.createUser("13900050002", "pw5002", "Gus");
        LoginBean me = loggedIn("13900050001", "pw5001", "Eve");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // waitUntil runs the main looper until HomeFragment is the visible fragment.
        waitUntil(() -> shown(main) instanceof HomeFragment);

        tab(main, R.id.interact_layout);
        assertTrue(shown(main) instanceof InteractFragment);
        assertTrue(main.findViewById(R.id.interact_layout).isSelected());
        assertFalse(main.findViewById(R.id.home_layout).isSelected());
        tab(main, R.id.discover_layout);
        assertTrue(shown(main) instanceof DiscoverFragment);
        tab(main, R.id.usercenter_layout);
        assertTrue(shown(main) instanceof UserCenterFragment);
        tab(main, R.id.home_layout);
        assertTrue(shown(main) instanceof HomeFragment);

        View dot = main.findViewById(R.id.unread_msg_number);
        // Before any message arrives the dot is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        send(friend, me);
        assertEquals(View.VISIBLE, dot.getVisibility());

        EMChatManager.getInstance().getConversation(friend.get("hxname")).resetUnreadMsgCount();
        // The dot is expected to be rechecked on resume, so the unread count is cleared first and
        // the activity is then paused and resumed.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    // Job 5: a closed main screen no longer hears chat messages
    @Test
    public void closedMainScreenStopsListening() {
        Map<String, String> friend = server.createUser("13900050004", "pw5004", "Ida");
        LoginBean me = loggedIn("13900050005", "pw5005", "Jon");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View dot = controller.get().findViewById(R.id.unread_msg_number);
        // The dot view was taken before destroy, so its visibility can still be read afterwards.
        controller.pause().stop().destroy();
        send(friend, me);
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    /** The friend sends me a text; I am the signed-in chat user again. */
    private void send(Map<String, String> friend, LoginBean me) {
        EMChatManager chat = EMChatManager.getInstance();
        // The message is built while the friend is signed in. It is sent only after signing back
        // in as me, so the app under test sees me as the current chat user.
        chat.login(friend.get("hxname"), friend.get("hxpassword"), null);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setReceipt(me.hxname);
        message.addBody(new TextMessageBody("hi"));
        chat.login(me.hxname, me.hxpassword, null);
        chat.sendMessage(message, new Done());
        // idleFor(0) runs the main-looper work that is already due, so the dot is updated before
        // the caller asserts on it.
        idleFor(0);
    }

    // Job 6: the first screen asks the version; 1.0.4 is quiet, another opens the prompt
    @Test
    public void otherVersionOpensPrompt() {
        // isUpdate is static and survives between tests, so it is reset each time to let the
        // version check run again.
        BaseActivity.isUpdate = false; // a new process
        final LoginActivity login = start(LoginActivity.class);
        // The check stores the server's version under the "version" preference, so seeing 1.0.4
        // there means the answer has arrived. No activity must be started for a matching version.
        waitUntil(() -> "1.0.4".equals(SharedPreferencesTools.getString(login, "version", null)));
        assertNull(nextStartedByApp());

        // try/finally restores 1.0.4 so that later tests sharing the server get the quiet version
        // again.
        server.setVersion("1.0.5");
        try {
            BaseActivity.isUpdate = false;
            start(LoginActivity.class);
            // started waits for the prompt's intent and checks its class. The intent is then used
            // to build the prompt, because Robolectric records started intents without launching
            // them.
            VersionUpGradeActivity prompt = start(VersionUpGradeActivity.class, started(VersionUpGradeActivity.class));
            assertEquals("发现新版本，是否立即更新？", text(prompt, R.id.tv_dialog_content));
            click(prompt, R.id.btn_dialog_confirm_cancel);
            assertTrue(prompt.isFinishing());
        } finally {
            server.setVersion("1.0.4");
        }
    }

    // Job 8: an account's first login opens main and then the promo; its image opens the activity page; the next login shows none
    @Test
    public void promoDialogOpensOnce() {
        server.createUser("13900050003", "pw5003", "Hal");
        // The first login starts the main screen, and the running main screen then starts the
        // promo dialog.
        login("13900050003", "pw5003");
        DialogDisplayActivity dialog = start(DialogDisplayActivity.class, started(DialogDisplayActivity.class));
        click(dialog, R.id.iv_display);
        assertTrue(dialog.isFinishing());
        // Clicking the promo image is expected to open the web page with the activity link passed
        // as defaultLoadUrl.
        assertEquals(HttpConst.GET_ACTIVITY_LINL, started(WebCommonActivity.class).getStringExtra("defaultLoadUrl"));

        login("13900050003", "pw5003");
        // login has already taken the MainActivity intent through started, so any intent still
        // queued here would be a second promo.
        assertNull(nextStartedByApp());
    }

    /** Logs in through the login screen and opens the main screen it starts. */
    private void login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.user_name, phone);
        type(login, R.id.user_password, password);
        click(login, R.id.confirm_sumbit);
        // The login answer arrives asynchronously. started waits for MainActivity's intent, which
        // is then built into a running activity so that its own start-up work runs.
        start(MainActivity.class, started(MainActivity.class));
    }

    private void tab(MainActivity main, int id) {
        click(main, id);
        // Runs pending main-looper work so the fragment change caused by the click is applied
        // before the visible fragment is read.
        idleFor(0);
    }

    /**
     * Returns the last visible fragment in the manager's list. It returns null when none is
     * visible or the list itself is null, and it skips null entries in the list.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        if (main.getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    visible = fragment;
                }
            }
        }
        return visible;
    }
}
