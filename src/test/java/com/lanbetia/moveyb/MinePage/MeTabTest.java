/*
 * Checks the Me tab of the main screen for a logged-in account. It waits for the main fragment,
 * switches to the tab, reads the name and waits for the avatar to load. Then it clicks each row in
 * turn and expects that row's screen to start. The two arrays are parallel, so the id at index i
 * must open the class at index i.
 */
package com.lanbetia.moveyb.MinePage;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.MinePage.Community.CommunityActivity;
import com.lanbetia.moveyb.MinePage.Message.MessageActivity;
import com.lanbetia.moveyb.MinePage.NetPosition.NetPositionActivity;
import com.lanbetia.moveyb.MinePage.PersonCenter.PersonCenterActvity;
import com.lanbetia.moveyb.MinePage.Popularize.PopularizeActivity;
import com.lanbetia.moveyb.MinePage.QRcode.QRActivity;
import com.lanbetia.moveyb.MinePage.Setting.SettingActivity;
import com.lanbetia.moveyb.R;

import org.junit.Test;

public class MeTabTest extends AppTest {

    /** Job 33: the Me tab shows the stored account, and each row opens its screen. */
    @Test
    public void meTabShowsAccountAndOpensScreens() {
        loggedIn("13933000001", "pw1234", "Mina");
        final MainActivity main = start(MainActivity.class);
        // The tab's views exist only after the fragment container holds a fragment, so a click
        // made earlier would find nothing.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        click(main, R.id.usercenter_layout);
        idleFor(0);
        assertEquals("Mina", text(main, R.id.tv_userName));
        final ImageView photo = (ImageView) main.findViewById(R.id.iv_user_photo);
        // the avatar loaded from the server (a failed load shows the plain icon_user_head instead)
        waitUntil(() -> photo.getDrawable() instanceof GlideDrawable);

        // The photo and the edit-data row both lead to the person center screen, so that class
        // appears twice in the list of screens.
        int[] ids = {R.id.iv_user_photo, R.id.rl_user_alter_data, R.id.rl_user_sms, R.id.rl_user_event,
                R.id.rl_user_asset, R.id.rl_user_referral, R.id.rl_user_popularize, R.id.rl_user_setting};
        Class<?>[] screens = {PersonCenterActvity.class, PersonCenterActvity.class, CommunityActivity.class,
                MessageActivity.class, NetPositionActivity.class, QRActivity.class, PopularizeActivity.class,
                SettingActivity.class};
        // Starts recorded while the tab loaded are drained first, so that each started check below
        // is compared only with screens opened by the clicks.
        drainStarted();
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            started(screens[i]);
        }
    }
}
