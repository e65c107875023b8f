/*
 * Covers the screens reached from the Me tab that load lists or figures from the test server: the
 * three community tabs, messages, holdings, assets, the QR referral page and referred users. Each
 * test logs in one or more accounts and seeds the server through its helpers or by calling
 * endpoints directly. It then starts the screen and polls with waitUntil until the rows or text
 * arrive before asserting. The tab helper is shared by the community tests. The replies test also
 * reaches into the fragment's refresh listener and timestamp field to drive a retry and a reload.
 */
package com.lanbetia.moveyb.MinePage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.Common.View.listview.XListView;
import com.lanbetia.moveyb.CommunityPage.Activity.CommunityDetailsActivity;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.MinePage.Asset.AssetActivity;
import com.lanbetia.moveyb.MinePage.Community.CommunityActivity;
import com.lanbetia.moveyb.MinePage.Community.Left.Bean.UserLeftBean;
import com.lanbetia.moveyb.MinePage.Community.Middle.Bean.UserMiddleBean;
import com.lanbetia.moveyb.MinePage.Community.Right.Bean.UserRightBean;
import com.lanbetia.moveyb.MinePage.Message.Bean.MessageBean;
import com.lanbetia.moveyb.MinePage.Message.MessageActivity;
import com.lanbetia.moveyb.MinePage.Message.MessageDetailActivity;
import com.lanbetia.moveyb.MinePage.NetPosition.NetPositionActivity;
import com.lanbetia.moveyb.MinePage.Popularize.Bean.PopuplarizeBean;
import com.lanbetia.moveyb.MinePage.Popularize.PopularizeActivity;
import com.lanbetia.moveyb.MinePage.QRcode.QRActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineListsTest extends AppTest {

    /** The list on this tab of the community page, once it has rows. */
    private ListView tab(final CommunityActivity a, final int pos) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(pos);
        // A one-slot array carries the list out of the lambda, which can only capture effectively
        // final locals.
        final ListView[] list = new ListView[1];
        waitUntil(() -> {
            // Pages are found by the "android:switcher:<pager id>:<position>" tag that
            // FragmentPagerAdapter gives them; until the fragment and its view exist, the slot
            // stays null.
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pos);
            list[0] = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lv_result);
            // The wait ends only once the list has at least one row, so a tab that stays empty
            // makes the wait fail instead of returning an empty list.
            return list[0] != null && rows(list[0]) > 0;
        });
        return list[0];
    }

    /** Job 35: my posts, replies to me and posts I joined, after a second account commented; a row opens the post. */
    @Test
    public void myCommunityTabs() throws Exception {
        LoginBean me = loggedIn("13933000201", "pw1234", "Mina");
        String postId = server.createPost(me.userId, "1", "my first post");
        LoginBean other = loggedIn("13933000202", "pw1234", "Otto");
        // The comment goes straight to the endpoint, giving the post a reply from another account.
        call("wyz/posts/usercommentpost", "userId", other.userId, "postId", postId, "content", "nice one");
        // The page is opened after the second account logged in, and position 2 lists the post
        // that account commented on.
        ListView joined = tab(start(CommunityActivity.class), 2);
        assertEquals(postId, ((UserRightBean) adapter(joined).getItem(0)).postId);

        // switchTo makes the post's author the stored account again before the page is reopened.
        switchTo(me, "13933000201");
        CommunityActivity a = start(CommunityActivity.class);
        assertEquals("my first post", ((UserLeftBean) adapter(tab(a, 0)).getItem(0)).article);
        // Position 1 holds the replies; its first row carries the commenter's name and text.
        ListView replies = tab(a, 1);
        UserMiddleBean reply = (UserMiddleBean) adapter(replies).getItem(0);
        assertEquals("Otto", reply.name);
        assertEquals("nice one", reply.content);

        row(replies, 0).performClick();
        // The Intent that was started carries the post id under Parameter.HTTP_POSTID.
        assertEquals(postId, started(CommunityDetailsActivity.class).getStringExtra(Parameter.HTTP_POSTID));
    }

    /** Replies: a failed refresh's retry loads again, and a return after a minute reloads from page 1. */
    @Test
    public void repliesRetryAndReturn() throws Exception {
        LoginBean me = loggedIn("13933000209", "pw1234", "Mina");
        String postId = server.createPost(me.userId, "1", "my post");
        LoginBean other = loggedIn("13933000210", "pw1234", "Otto");
        call("wyz/posts/usercommentpost", "userId", other.userId, "postId", postId, "content", "first");
        switchTo(me, "13933000209");
        // The page is built through an ActivityController rather than start, so the same activity
        // can later be paused and resumed.
        ActivityController<CommunityActivity> page = Robolectric.buildActivity(CommunityActivity.class).setup();
        final ListView replies = tab(page.get(), 1);
        // The replies fragment itself is fetched, because it implements
        // XListView.IXListViewListener and holds the reload timestamp.
        Fragment middle = page.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        // The next call to the replies endpoint fails, so the refresh triggered below leaves the
        // list empty.
        server.failNext("wyz/users/getuserreplylist");
        ((XListView.IXListViewListener) middle).onRefresh();
        // After the failed refresh the list has no rows; the first child of home_loading is the
        // retry control that is clicked next.
        waitUntil(() -> rows(replies) == 0);
        ((ViewGroup) middle.getView().findViewById(R.id.home_loading)).getChildAt(0).performClick();
        // The retry succeeds and the single reply comes back.
        waitUntil(() -> rows(replies) == 1);

        call("wyz/posts/usercommentpost", "userId", other.userId, "postId", postId, "content", "second");
        java.lang.reflect.Field loaded = middle.getClass().getDeclaredField("mTimestampForDataFromNet");
        loaded.setAccessible(true);
        // Moving the load timestamp back by 61000 ms (61 s) puts the last load over a minute ago.
        // The resume below then reloads from the first page and picks up the second reply, giving
        // 2 rows.
        loaded.setLong(middle, loaded.getLong(middle) - 61000);
        page.pause().resume();
        waitUntil(() -> rows(replies) == 2);
    }

    /** A page reply that comes after the community page closed is dropped, on each tab. */
    @Test
    public void replyAfterClosing() {
        loggedIn("13933000211", "pw1234", "Mina");
        // Positions 0 to 2 cover every tab. Each page is destroyed right after its tab is chosen,
        // and answered() follows, so the page reply arrives only once the page is gone. The test
        // has no assertion, so it passes as long as nothing throws.
        for (int pos = 0; pos < 3; pos++) {
            ActivityController<CommunityActivity> page = Robolectric.buildActivity(CommunityActivity.class).setup();
            ((ViewPager) page.get().findViewById(R.id.pager)).setCurrentItem(pos);
            page.pause().stop().destroy();
            answered();
        }
    }

    /** Job 36: the message list, and a message's detail. */
    @Test
    public void messagesAndDetail() {
        loggedIn("13933000203", "pw1234", "Mina");
        MessageActivity a = start(MessageActivity.class);
        final ListView list = (ListView) a.findViewById(R.id.lv_search_result);
        // The new account's message list has three rows, and the test waits for them before
        // reading the first title.
        waitUntil(() -> rows(list) == 3);
        assertEquals("欢迎加入", ((MessageBean) adapter(list).getItem(0)).title);

        row(list, 0).performClick();
        // started gives back the Intent the row click sent, and it is passed to start so the
        // detail screen sees exactly what the row sent.
        MessageDetailActivity detail = start(MessageDetailActivity.class, started(MessageDetailActivity.class));
        assertEquals("感谢注册，祝您观影愉快。", text(detail, R.id.tv_article));
        assertEquals("2024-05-01 10:00", text(detail, R.id.tv_time));
    }

    /** Job 37: holdings show the asset total and one row per movie held. */
    @Test
    public void holdings() {
        LoginBean me = loggedIn("13933000204", "pw1234", "Mina");
        server.addStock(me.userId, "101", 3);
        NetPositionActivity a = start(NetPositionActivity.class);
        final ListView list = (ListView) a.findViewById(R.id.transaction_net_postition_Listview);
        // There are two rows: the first is the holdings total, the second the single movie held
        // after three shares of 101 were added.
        waitUntil(() -> rows(list) == 2);
        // The expected texts end with a space, as the screen renders them.
        assertEquals("300.00 ", text(row(list, 0), R.id.transaction_net_postition_txt));
        assertEquals("山海之间", text(row(list, 1), R.id.transaction_net_postition_movenametxt));
        assertEquals("3 ", text(row(list, 1), R.id.transaction_net_postition_currentcounttxt));
        // Clicking the list footer asks for the next page, which the server sees as page 2 of the
        // stock request.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        waitUntil(() -> "2".equals(server.lastParams("wyz/trade/getuserstock").get("page")));
    }

    /** Job 38: assets (by its Intent) show the share count. */
    @Test
    public void assets() {
        LoginBean me = loggedIn("13933000205", "pw1234", "Mina");
        server.addStock(me.userId, "102", 2);
        server.addStock(me.userId, "103", 4);
        final AssetActivity a = start(AssetActivity.class);
        // Holdings of 2 and 4 shares add up to 6, shown in both assets_share and tv_assets_num.
        waitUntil(() -> "6".equals(text(a, R.id.assets_share)));
        assertEquals("6", text(a, R.id.tv_assets_num));
    }

    /** Job 39: the QR page shows the name, the referral and a QR code of the referral link. */
    @Test
    public void qrCodeOfReferralLink() throws Exception {
        LoginBean me = loggedIn("13933000206", "pw1234", "Mina");
        QRActivity a = start(QRActivity.class);
        assertEquals("Mina", text(a, R.id.name));
        assertEquals(me.referral, text(a, R.id.tv_qr));
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.mSurfaceView1)).getDrawable()).getBitmap();
        // getPixels fills width × height ARGB ints row by row, the layout RGBLuminanceSource
        // takes; ZXing then binarizes the image and decodes the QR code back into text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text must be the referral link built from this account's referral code.
        assertEquals("https://app.example/?referral=" + me.referral, content);
    }

    /** Job 40: an account registered with this one's referral code shows among the referred users. */
    @Test
    public void referredUsers() throws Exception {
        LoginBean me = loggedIn("13933000207", "pw1234", "Mina");
        // A second account is registered through both registration endpoints with this account's
        // referral code, so it counts as referred.
        call("wyz/users/registsendcode", "phone", "13933000208");
        call("wyz/users/registuser", "phone", "13933000208", "password", "pw1234",
                "code", server.lastCode("13933000208"), "referral", me.referral);
        PopularizeActivity a = start(PopularizeActivity.class);
        final ListView list = (ListView) a.findViewById(R.id.lv_search_result);
        waitUntil(() -> rows(list) == 1);
        assertEquals(server.account("13933000208").get("name"), ((PopuplarizeBean) adapter(list).getItem(0)).userName);
        // The row shows a name ending in 0208, the last four digits of the referred phone.
        assertEquals("用户0208", text(row(list, 0), R.id.popularize_name));
    }
}
