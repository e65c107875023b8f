package com.lanbetia.moveyb.Common.Web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
}
