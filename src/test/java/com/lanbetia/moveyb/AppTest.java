package com.lanbetia.moveyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountDBUtils;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.stub.server.FakeServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the app under Robolectric against the server stand-in, which is started
 * (and HttpConst pointed at it) before any app class loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected FakeServer server;

    @Before
    public void startServer() {
        server = FakeServer.shared();
    }

    /**
     * Volley's queue (static, so shared by the tests) holds a request back while one to the same URL is
     * unanswered, and an answer still queued on the main looper when a test ends is dropped: let each
     * test's requests be answered.
     */
    @After
    public void answered() {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                final int[] inFlight = {0};
                HttpFactory.mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    public boolean apply(Request<?> request) {
                        inFlight[0]++;
                        return false;
                    }
                });
                return inFlight[0] == 0;
            }
        });
    }

    /** Runs the main looper, while the network threads work, until the condition holds. */
    protected void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper's delayed work up to the given time from now. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a toast with exactly this text. */
    protected void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A new user on the server, stored as the logged-in account and signed in to chat, as a login leaves it. */
    protected LoginBean loggedIn(String phone, String password, String name) {
        Map<String, String> user = server.createUser(phone, password, name);
        LoginBean bean = new LoginBean();
        bean.userId = user.get("userId");
        bean.name = user.get("name");
        bean.image = user.get("image");
        bean.sex = user.get("sex");
        bean.hxname = user.get("hxname");
        bean.hxpassword = user.get("hxpassword");
        bean.birthday = user.get("birthday");
        bean.referral = user.get("referral");
        bean.activity = user.get("activity");
        AccountInfoBuilder.updateAccount(new AccountInfoBean(), bean, phone, true);
        EMChatManager.getInstance().login(bean.hxname, bean.hxpassword, new Done());
        return bean;
    }

    /** Makes an account made earlier in the test the logged-in one again, signed in to chat. */
    protected static void switchTo(LoginBean user, String phone) {
        AccountInfoBuilder.updateAccount(AccountDBUtils.queryAccountByUserId(user.userId), user, phone, true);
        EMChatManager.getInstance().login(user.hxname, user.hxpassword, null);
    }

    /** A chat callback that does nothing. */
    public static class Done implements EMCallBack {
        public void onSuccess() {
        }

        public void onProgress(int progress, String status) {
        }

        public void onError(int code, String message) {
        }
    }

    /** A form POST straight to the server stand-in, as another phone's app would send it. */
    protected void call(String path, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(reply, reply.contains("\"status\":\"1\""));
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity the given one started last, as an Intent. */
    protected Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The Intent the application (or any activity) started last. */
    protected Intent nextStartedByApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity; it must be of this type. */
    protected Intent started(Class<?> type) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStartedByApp()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Drops the activities started so far. */
    protected void drainStarted() {
        while (nextStartedByApp() != null) {
            // dropped
        }
    }

    /** The toast a click shows at once (null if none). */
    protected static String refusal(Activity activity, int id) {
        ShadowToast.reset();
        click(activity, id);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Rows the list view knows of (it learns of new data only when its adapter tells it), headers and footers left out. */
    protected static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view the list's adapter makes for row i (headers left out). */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The list's own adapter (without the pull-to-refresh header and footer). */
    protected static Adapter adapter(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
