package com.lanbetia.moveyb.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.HomePage.Detail.ParticularsActivity;
import com.lanbetia.moveyb.HomePage.Home.HomeDataManager;
import com.lanbetia.moveyb.HomePage.Home.TypeView.BannerView;
import com.lanbetia.moveyb.HomePage.More.MoreActivity;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import org.junit.Test;

public class HomeFeedTest extends AppTest {

    /** Job 9: the feed in tab 0 of MainActivity on a first launch (no stored feed) and where its taps lead. */
    @Test
    public void homeFeed() throws Exception {
        java.lang.reflect.Field kept = HomeDataManager.class.getDeclaredField("instance");
        kept.setAccessible(true);
        kept.set(null, null);
        loggedIn("13910000001", "secret1", "Home");
        final MainActivity main = start(MainActivity.class);
        waitUntil(() -> {
            ViewGroup ranking = (ViewGroup) main.findViewById(R.id.recommend_ad);
            return ranking != null && ranking.getChildCount() == 3;
        });
        // the loading spinner is gone once the feed shows
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.home_loading)).getChildCount());
        BannerView banner = (BannerView) main.findViewById(R.id.discovery_banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        ViewGroup featured = (ViewGroup) main.findViewById(R.id.specific_content);
        assertEquals(1, featured.getChildCount());
        assertEquals(3, ((ViewGroup) featured.getChildAt(0)).getChildCount());
        drainStarted();

        // ranking row (best score first, as the ranked list) -> detail of that movie
        ((ViewGroup) main.findViewById(R.id.recommend_ad)).getChildAt(0).performClick();
        assertEquals("103", started(ParticularsActivity.class).getStringExtra(Parameter.HTTP_MOVIEID));

        // "more" -> ranked list
        main.findViewById(R.id.recommend_right_textview).performClick();
        assertEquals("2", started(MoreActivity.class).getStringExtra(Parameter.HTTP_TYPE));

        // featured item -> web page
        ((ViewGroup) featured.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("https://www.example.com/activity/2", started(WebCommonActivity.class).getStringExtra("defaultLoadUrl"));

        // banner with an action link -> detail (started from a worker thread)
        pages.getChildAt(0).performClick();
        started(ParticularsActivity.class);

        // featured header -> Interact tab
        main.findViewById(R.id.sift_right_textview).performClick();
        assertTrue(main.findViewById(R.id.interact_layout).isSelected());
        assertFalse(main.findViewById(R.id.home_layout).isSelected());
    }
}
