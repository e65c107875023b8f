package com.lanbetia.moveyb.Common.Web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.R;

import org.junit.Test;

public class WebCommonActivityTest extends AppTest {

    // Job 7: a web link opens WebCommonActivity, which loads "defaultLoadUrl" under "title"
    @Test
    public void linkOpensWebPage() {
        AmcTools.setBannerLink("https://www.example.com/activity/1");
        WebCommonActivity web = start(WebCommonActivity.class, started(WebCommonActivity.class));
        assertEquals("https://www.example.com/activity/1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("详情", text(web, R.id.tv_middle_title));
    }

    // Job 7: back after following a link goes back a page and keeps the screen open
    @Test
    public void backAfterALinkGoesBackAPage() {
        AmcTools.setBannerLink("https://www.example.com/activity/1");
        WebCommonActivity web = start(WebCommonActivity.class, started(WebCommonActivity.class));
        WebView view = (WebView) web.findViewById(R.id.webView);
        shadowOf(view).setCanGoBack(true); // a link inside the page was followed
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }
}
