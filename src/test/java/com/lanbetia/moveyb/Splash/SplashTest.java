/*
 * Tests where the launcher activity routes, by starting it through AppTest with the package's
 * launch Intent, advancing the clock with idleFor and checking which activity comes next. The
 * first test expects the guide and, from the guide's last page, login. The second launches three
 * times in one test and expects the guide, then login, then, once an account is stored, main at
 * once on skip with no second start afterwards.
 */
package com.lanbetia.moveyb.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.LoginRelevantPage.LoginActivity;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends AppTest {

    /** The launcher's Intent, as Android starts the app. */
    private SplashActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(SplashActivity.class, launcher);
    }

    // Job 1: first launch → splash → guide → its last page's button → login
    @Test
    public void firstLaunchShowsGuideThenLogin() {
        SplashActivity splash = launch();
        // Splitting 3000 ms as 2900 plus 200 pins the splash delay: nothing may start before 2900
        // ms, and something must by 3100 ms.
        idleFor(2900);
        assertNull(nextStartedByApp());
        idleFor(200);
        Intent guide = nextStarted(splash);
        assertEquals(ScrollSplashActivity.class.getName(), guide.getComponent().getClassName());

        ScrollSplashActivity scroll = start(ScrollSplashActivity.class, guide);
        ViewPager pager = (ViewPager) scroll.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(2);
        idleFor(1000);
        // A ViewPager's child order need not follow page positions, so the last page is found by
        // its title text instead of by index.
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.guide_title).equals("和影迷一起聊")) {
                last = pager.getChildAt(i);
            }
        }
        last.findViewById(R.id.guide_start).performClick();
        started(LoginActivity.class);
    }

    // Later launches go to login or main by the stored account; skip routes at once, and only once.
    @Test
    public void laterLaunchesRouteByAccount() {
        launch();
        idleFor(3000);
        started(ScrollSplashActivity.class);

        launch();
        idleFor(3000);
        started(LoginActivity.class);

        loggedIn("13900010001", "pw0001", "Ann");
        SplashActivity splash = launch();
        skipView(splash.getWindow().getDecorView()).performClick();
        // Zero ms runs what is already due without moving the clock, so MainActivity here shows
        // skip routed at once, not after the delay.
        idleFor(0);
        started(MainActivity.class);
        idleFor(3000);
        assertNull(nextStartedByApp());
    }

    /** The clickable parent of the "跳过" text. */
    private static View skipView(View view) {
        // contentEquals is used because getText returns a CharSequence, not always a String; the
        // search is depth-first and returns null when no view matches.
        if (view instanceof TextView && "跳过".contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = skipView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
