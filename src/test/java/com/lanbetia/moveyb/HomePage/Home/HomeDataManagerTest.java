package com.lanbetia.moveyb.HomePage.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.HomePage.Home.Data.HomeData;
import com.lanbetia.moveyb.HomePage.Home.Listener.RefreshDataListener;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** HomeDataManager is instrumented here so that its clock is the looper's, which idleFor moves. */
@Config(instrumentedPackages = "com.lanbetia.moveyb.HomePage.Home")
public class HomeDataManagerTest extends AppTest {

    /** Fresh for 60 seconds after a fetch; a next start begins with the stored copy, due for a fetch. */
    @Test
    public void refreshesAfterSixtySecondsAndKeepsACopy() {
        HomeDataManager first = new HomeDataManager();
        assertNull(first.getCacheHomeData());
        assertTrue(first.needRefresh());
        final boolean[] done = new boolean[1];
        first.getHomeData(new RefreshDataListener<HomeData>() {
            public void onStartRefresh() {
            }

            public void onFinishRefresh(boolean success, HomeData result, long time) {
                done[0] = success;
            }
        });
        waitUntil(() -> done[0]);
        assertFalse(first.needRefresh());
        idleFor(59000);
        assertFalse(first.needRefresh());
        idleFor(1000);
        assertTrue(first.needRefresh());

        HomeDataManager next = new HomeDataManager();
        assertEquals(5, next.getCacheHomeData().recommendmovie.size());
        assertEquals(3, next.getCacheHomeData().advertisement.size());
        assertTrue(next.needRefresh());
    }
}
