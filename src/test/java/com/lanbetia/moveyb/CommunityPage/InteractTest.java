/*
 * Drives the community interact page inside MainActivity through Robolectric: switching between
 * its two tab pages, picking a tag from the tag dialog, opening an activity's web page from the
 * list, and letting server replies arrive after the main activity is destroyed. Each test signs in
 * with its own phone number and relies on helpers from CommunityTestBase to open the page and wait
 * on the shared test server.
 */
package com.lanbetia.moveyb.CommunityPage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.CommunityPage.Activity.DetailTypeCommunity;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class InteractTest extends CommunityTestBase {

    /** Job 17: the tab strip's two pages; on the community page the tag dialog opens the posts of a tag. */
    @Test
    public void tabsAndTagDialog() {
        user("13917000001");
        View root = openInteract(start(MainActivity.class));
        ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        // The tab strip is the first child of viewpagertab; its child at index 1 is the second
        // tab, and clicking it moves the pager to page 1.
        ViewGroup strip = (ViewGroup) ((ViewGroup) root.findViewById(R.id.viewpagertab)).getChildAt(0);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.layout_left).getVisibility());
        strip.getChildAt(1).performClick();
        // The page change is not assumed to happen at once, so the test polls until the pager
        // reports item 1 before checking layout_right.
        waitUntil(() -> pager.getCurrentItem() == 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_right).getVisibility());

        answered();
        root.findViewById(R.id.layout_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // sign_layout holds rows of tag views; the tag checked is the second view of the first
        // row, which the extras below tie to type id "2".
        TextView tag = (TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.sign_layout)).getChildAt(0)).getChildAt(1);
        assertEquals("星夜列车", tag.getText().toString());
        tag.performClick();
        // Tapping a tag has to dismiss the dialog as well as start DetailTypeCommunity.
        assertFalse(dialog.isShowing());
        Intent next = started(DetailTypeCommunity.class);
        assertEquals("2", next.getStringExtra(Parameter.COMMUN_TYPE_ID));
        assertEquals("星夜列车", next.getStringExtra(Parameter.COMMUN_TYPE_NAME));
    }

    /** Job 18: the activity centre lists the activities; one opens its web page. */
    @Test
    public void activityCentre() {
        user("13917000002");
        ListView list = (ListView) openInteract(start(MainActivity.class)).findViewById(R.id.lv_result);
        answered();
        assertEquals(4, rows(list));
        ((ViewGroup) row(list, 1).findViewById(R.id.show_layout)).getChildAt(0).performClick();
        // The intent that the list row started is launched for real, so the URL its WebView loaded
        // can be read through the shadow.
        WebCommonActivity web = start(WebCommonActivity.class, started(WebCommonActivity.class));
        assertEquals("https://www.example.com/activity/2", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Issue 23: the activities and the feed answer after the user has left the app. */
    @Test
    public void answersAfterLeaving() {
        user("13917000003");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        answered();
        // Everything inside runs while holding the server's lock, so the tab switch sends its
        // requests but MainActivity is paused, stopped and destroyed before any reply comes back.
        synchronized (server) { // the server answers nothing until the app is gone
            View root = openInteract(main.get());
            ((ViewGroup) ((ViewGroup) root.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildAt(1).performClick();
            idleFor(0);
            main.pause().stop().destroy();
        }
        // Once the lock is released, the late replies reach the destroyed activity; the test
        // passes as long as handling them throws nothing.
        answered();
        idleFor(0);
    }
}
