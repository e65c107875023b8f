package com.lanbetia.moveyb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lanbetia.moveyb.Common.Http.HttpFactory;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.stub.server.FakeServer;

import java.time.Duration;
import java.util.Map;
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
        EMChatManager.getInstance().login(bean.hxname, bean.hxpassword, new EMCallBack() {
            public void onSuccess() {
            }

            public void onProgress(int progress, String status) {
            }

            public void onError(int code, String message) {
            }
        });
        return bean;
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

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
