/*
 * Covers the discover features end to end against the test server from AppTest: one-to-one chat,
 * the chat tab's conversation list, the friend list, searching for users and agreeing to friend
 * requests, nearby people by location and sex, and another user's profile. Accounts come from
 * loggedIn, which leaves the last one signed in, or from server.createUser. switchTo moves the
 * session back to an earlier account, so both sides of a chat or request can be checked. Each test
 * draws its phone numbers from P with its own four-digit suffix. The helpers at the end build the
 * chat and profile intents, fake a device location and read names out of list rows.
 */
package com.lanbetia.moveyb.Discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.CommunityPage.Activity.CommunityDetailsActivity;
import com.lanbetia.moveyb.Discover.FriendDetail.FriendVerifyActivity;
import com.lanbetia.moveyb.Discover.FriendList.FriendListActivity;
import com.lanbetia.moveyb.Discover.HX.Activity.ServicechatActivity;
import com.lanbetia.moveyb.Discover.NearbyPeople.NearByActivity;
import com.lanbetia.moveyb.Discover.OtherUserDetail.Adpter.OtherUserAdapter;
import com.lanbetia.moveyb.Discover.OtherUserDetail.Bean.PostListBean;
import com.lanbetia.moveyb.Discover.OtherUserDetail.OtherUserDetailActivity;
import com.lanbetia.moveyb.Discover.SearchFriend.SearchActivity;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 26-32: chat tab, chat, friend list, requests, search, nearby people, other user's profile. */
public class DiscoverTest extends AppTest {

    private static final String P = "1392600";   // phones of this area: P + 4 digits
    /**
     * One password shared by every account the tests create.
     */
    private static final String PW = "secret1";

    // ------------------------------------------------------------------ chat

    @Test
    public void chatSendsAndShowsMessagesToBothSides() {
        // Al is logged in last, so he is the signed-in side and the first chat is Al writing to
        // Bea.
        LoginBean bea = loggedIn(P + "0101", PW, "Bea27");
        LoginBean al = loggedIn(P + "0102", PW, "Al27");
        ServicechatActivity chat = chat("Bea27", bea.hxname);
        // A message of spaces alone adds no row: after "hello", the list holds exactly 1 row,
        // shown under the own-side name.
        say(chat, "   ");
        say(chat, "hello");
        ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
        assertEquals(1, rows(list));
        assertEquals("我", text(row(list, 0), R.id.chat_item_name));
        assertEquals("hello", text(row(list, 0), R.id.chat_item_content));

        // On Bea's side, Al's "hello" is row 0 under his name, and her reply "hi" becomes row 1,
        // giving 2 rows.
        switchTo(bea, P + "0101");
        ServicechatActivity back = chat("Al27", al.hxname);
        list = (ListView) back.findViewById(R.id.chat_message_list);
        assertEquals("Al27", text(row(list, 0), R.id.chat_item_name));
        say(back, "hi");
        assertEquals(2, rows(list));
        assertEquals("hi", text(row(list, 1), R.id.chat_item_content));
    }

    @Test
    public void chatTabListsConversationsAndOpensThemAndTheFriendList() {
        LoginBean bea = loggedIn(P + "0201", PW, "Bea26");
        LoginBean al = loggedIn(P + "0202", PW, "Al26");
        // Al sends one message to Bea; after switching, Bea's conversation with Al should show it
        // with an unread count of 1.
        say(chat("Bea26", bea.hxname), "hello Bea");
        switchTo(bea, P + "0201");

        final MainActivity main = start(MainActivity.class);
        click(main, R.id.discover_layout);
        // The conversation list lives in the discover tab's view, so it is looked up only after
        // that tab has been shown.
        waitUntil(() -> main.findViewById(R.id.discover_conversation_list) != null);
        ListView list = (ListView) main.findViewById(R.id.discover_conversation_list);
        assertEquals(1, rows(list));
        View row = row(list, 0);
        assertEquals("Al26", text(row, R.id.discover_item_name));
        assertEquals("hello Bea", text(row, R.id.discover_item_message));
        assertEquals("1", text(row, R.id.discover_item_unread));

        // Intents started earlier are cleared first, so the started() check that follows finds the
        // one from this tap.
        drainStarted();
        list.performItemClick(row, 0, 0);
        Intent open = started(ServicechatActivity.class);
        assertEquals(al.hxname, open.getStringExtra("toId"));
        start(ServicechatActivity.class, open);
        // Opening the chat reads the message; the discover fragment is then refreshed by hand so
        // the unread badge turns INVISIBLE.
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DiscoverFragment) ((DiscoverFragment) tab).refresh();
        }
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.discover_item_unread).getVisibility());

        click(main, R.id.discover_friend_entry);
        started(FriendListActivity.class);
    }

    // ------------------------------------------------------------------ friends

    @Test
    public void friendListIsSortedWithTheNewFriendsRowFirst() {
        LoginBean al = loggedIn(P + "0301", PW, "Al28");
        String cy = server.createUser(P + "0302", PW, "Cy28").get("userId");
        String bo = server.createUser(P + "0303", PW, "Bo28").get("userId");
        String di = server.createUser(P + "0304", PW, "Di28").get("userId");
        server.makeFriends(al.userId, cy);
        server.makeFriends(al.userId, bo);
        // Two friends and one pending request give 3 rows: the new-friends row first, then Bo28
        // before Cy28 by name although Cy was befriended first. The new mark is visible because of
        // Di's request.
        server.requestFriend(di, al.userId);

        FriendListActivity friends = start(FriendListActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.list);
        waitUntil(() -> rows(list) == 3);
        assertEquals(Arrays.asList("新的朋友", "Bo28", "Cy28"), names(list, R.id.row_contact_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.row_contact_new_mark).getVisibility());

        drainStarted();
        list.performItemClick(row(list, 0), 0, 0);
        started(FriendVerifyActivity.class);
        // Row 1 is Bo28, so the profile opened must carry Bo's user id.
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals(bo, started(OtherUserDetailActivity.class).getStringExtra(Parameter.HTTP_OTHER_USERID));
        click(friends, R.id.iv_layout_right);
        started(SearchActivity.class);
    }

    @Test
    public void searchApplyAgreeMakesBothFriends() {
        LoginBean quinn = loggedIn(P + "0401", PW, "Quinn30");
        LoginBean al = loggedIn(P + "0402", PW, "Al30");
        SearchActivity search = start(SearchActivity.class);
        assertEquals("添加好友", text(search, R.id.tv_middle_title));
        click(search, R.id.ll_search);
        // The lower-case query "quinn30" is expected to find the account named "Quinn30".
        type(search, R.id.et_searchFund, "quinn30");
        click(search, R.id.bt_searchCancle);
        ListView found = (ListView) search.findViewById(R.id.xlistview_result);
        waitUntil(() -> rows(found) == 1);
        assertEquals("Quinn30", text(row(found, 0), R.id.tv_name));
        row(found, 0).findViewById(R.id.right_button).performClick();
        waitForToast("好友申请已发送");

        switchTo(quinn, P + "0401");
        FriendVerifyActivity verify = start(FriendVerifyActivity.class);
        ListView requests = (ListView) verify.findViewById(R.id.lv_search_result);
        waitUntil(() -> rows(requests) == 1);
        assertEquals("Al30", text(row(requests, 0), R.id.tv_name));
        // A second request comes from a new account, Cy30; after onRefresh it is listed first, and
        // Al's request moves to index 1.
        server.requestFriend(server.createUser(P + "0403", PW, "Cy30").get("userId"), quinn.userId);
        verify.onRefresh();
        waitUntil(() -> rows(requests) == 2);
        assertEquals("Al30", text(row(requests, 1), R.id.tv_name));
        row(requests, 1).findViewById(R.id.right_button).performClick();
        waitForToast("已添加为好友");
        // Only Al's request was agreed to, so Quinn's friends are just Al30, and Cy's request
        // stays pending.
        assertEquals(Arrays.asList("Al30"), friendNames());

        switchTo(al, P + "0402");
        // The friendship is checked from Al's account as well.
        assertEquals(Arrays.asList("Quinn30"), friendNames());
    }

    /** Issue 23: a row view bound again for another user or post shows that one's own button and image. */
    @Test
    public void recycledRowsShowTheirOwnState() {
        LoginBean al = loggedIn(P + "1001", PW, "Al23");
        server.createUser(P + "1002", PW, "Rex23a");
        server.createUser(P + "1003", PW, "Rex23b");
        SearchActivity search = start(SearchActivity.class);
        click(search, R.id.ll_search);
        type(search, R.id.et_searchFund, "rex23");
        click(search, R.id.bt_searchCancle);
        ListView found = (ListView) search.findViewById(R.id.xlistview_result);
        waitUntil(() -> rows(found) == 2);
        // Two results are needed so that row 0's view can be rebound to row 1 after its button was
        // tapped.
        assertRebindIsRed(found, "好友申请已发送");

        server.requestFriend(server.createUser(P + "1004", PW, "Cy23").get("userId"), al.userId);
        server.requestFriend(server.createUser(P + "1005", PW, "Di23").get("userId"), al.userId);
        ListView requests = (ListView) start(FriendVerifyActivity.class).findViewById(R.id.lv_search_result);
        waitUntil(() -> rows(requests) == 2);
        assertRebindIsRed(requests, "已添加为好友");

        // The adapter is driven directly: the same post with one thumbnail is bound at position 0,
        // then rebound into that view at position 1. If the earlier bind's images were kept,
        // left_image would hold 2 children instead of 1.
        OtherUserAdapter posts = new OtherUserAdapter(app());
        PostListBean post = new PostListBean();
        post.thumimage = new String[] {"a.png"};
        posts.setPostData(Collections.nCopies(2, post));
        View row = posts.getView(0, null, null);
        posts.getView(1, row, null);
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.left_image)).getChildCount());
    }

    /** Taps row 0's button, then binds its view to row 1: the button is red (tappable) again. */
    private void assertRebindIsRed(ListView list, String toast) {
        View row = row(list, 0);
        row.findViewById(R.id.right_button).performClick();
        waitForToast(toast);
        // Binding position 1 into the tapped row's recycled view must reset the button; the test
        // takes a StateListDrawable background as the tappable look.
        adapter(list).getView(1, row, list);
        assertTrue(row.findViewById(R.id.right_button).getBackground() instanceof StateListDrawable);
    }

    @Test
    public void blankSearchSendsNothingAndAFailedFirstPageShowsNoResult() {
        loggedIn(P + "0501", PW, "Al30b");
        SearchActivity search = start(SearchActivity.class);
        click(search, R.id.ll_search);
        click(search, R.id.bt_searchCancle);
        // With the field empty, no dialog has been shown at all even after idleFor(100).
        idleFor(100);
        assertNull(ShadowDialog.getLatestDialog());

        // With a single space typed, the screen has to end up showing the no-result layout.
        type(search, R.id.et_searchFund, " ");
        click(search, R.id.bt_searchCancle);
        View noResult = search.findViewById(R.id.ll_noSearchResult);
        waitUntil(() -> noResult.getVisibility() == View.VISIBLE);

        drainStarted();
        // rl_local_friend on the search screen leads to the nearby people screen.
        click(search, R.id.rl_local_friend);
        started(NearByActivity.class);
    }

    // ------------------------------------------------------------------ nearby people

    @Test
    public void nearbyPeopleByLocationAndSex() {
        loggedIn(P + "0601", PW, "Al31");
        String gwen = server.createUser(P + "0602", PW, "Gwen31").get("userId");
        String hal = server.createUser(P + "0603", PW, "Hal31").get("userId");
        server.updateUser(gwen, "sex", "1");
        server.setLocation(gwen, 40.0, 50.0);
        server.setLocation(hal, 40.0, 50.01);
        // Gwen sits on the device position and Hal is 0.01° of longitude east, about 850 m at
        // latitude 40°, so Gwen sorts first and shows "0m".
        locate(40.0, 50.0);

        final NearByActivity nearby = start(NearByActivity.class);
        ListView list = (ListView) nearby.findViewById(R.id.lv_nearby);
        // The test waits for at least two rows and compares only the first two names, since the
        // list may hold more rows than these two users.
        waitUntil(() -> rows(list) >= 2);
        assertEquals(Arrays.asList("Gwen31", "Hal31"), names(list, R.id.left_name).subList(0, 2));
        assertEquals("0m", text(row(list, 0), R.id.left_location));

        click(nearby, R.id.iv_layout_right);
        // The sex filter is a popup window opened from the title bar's right icon; choosing
        // nearby_girl should reload with sex "2" and leave Hal out.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.nearby_girl).performClick();
        waitUntil(() -> !names(list, R.id.left_name).contains("Hal31"));
        assertEquals("Gwen31", text(row(list, 0), R.id.left_name));
        assertEquals("2", server.lastParams("wyz/converse/getnearusers").get("sex"));
    }

    /** Issue 23: without the location permission the screen asks for it, also after a refusal (and one of contacts). */
    @Test
    public void nearbyAsksForLocationAfterARefusal() {
        loggedIn(P + "0702", PW, "Al31r");
        // Rationale is set for both contacts and location, as after an earlier refusal; the first
        // permission the screen requests must still be ACCESS_FINE_LOCATION.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        NearByActivity nearby = start(NearByActivity.class);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(nearby).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void nearbyPeopleWithoutALocationToasts() {
        loggedIn(P + "0701", PW, "Al31n");
        // The permission is granted and the network provider is on, but unlike locate() no last
        // known location is set, so the screen gets no position and shows a toast.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        start(NearByActivity.class);
        waitForToast("权限被取消,请去设置允许访问手机的当前地址！");
    }

    @Test
    public void failedLaterPageKeepsTheRowsAndFailedFirstPageShowsRetry() {
        loggedIn(P + "0801", PW, "Al31f");
        server.setLocation(server.createUser(P + "0802", PW, "Ivy31").get("userId"), 41.0, 51.0);
        locate(41.0, 51.0);
        NearByActivity nearby = start(NearByActivity.class);
        ListView list = (ListView) nearby.findViewById(R.id.lv_nearby);
        waitUntil(() -> rows(list) >= 1);

        LoginBean ghost = new LoginBean();   // an account the server does not know: every call fails
        ghost.userId = "0";
        // Storing the ghost as the current account makes the next-page request fail, while the
        // first page's rows stay on screen.
        AccountInfoBuilder.updateAccount(new AccountInfoBean(), ghost, P + "0809", true);
        // The footer is the adapter's last item; building it with a null convertView and clicking
        // its first child asks for the next page.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        waitForToast("网络异常，请稍后重试");
        assertEquals("Ivy31", text(row(list, 0), R.id.left_name));

        // A fresh screen under the ghost account fails on its first page: home_loading then holds
        // a single view whose first child shows the retry text, and the list stays empty.
        NearByActivity again = start(NearByActivity.class);
        ViewGroup loading = (ViewGroup) again.findViewById(R.id.home_loading);
        waitUntil(() -> loading.getChildCount() == 1
                && "加载失败，点击重试".equals(((TextView) ((ViewGroup) loading.getChildAt(0)).getChildAt(0)).getText().toString()));
        assertEquals(0, rows((ListView) again.findViewById(R.id.lv_nearby)));
    }

    // ------------------------------------------------------------------ other user's profile

    @Test
    public void profileApplyAgreeChatDeleteAndPostRow() {
        LoginBean bea = loggedIn(P + "0901", PW, "Bea32");
        String postId = server.createPost(bea.userId, "1", "Bea's post 32");
        LoginBean al = loggedIn(P + "0902", PW, "Al32");

        // Al is signed in last and views Bea's profile. They are not friends yet, so the button
        // offers to add her and the chat button is GONE.
        OtherUserDetailActivity page = profile(bea.userId);
        assertButtons(page, "加为好友", View.GONE);
        ListView posts = (ListView) page.findViewById(R.id.lv_discover_result);
        waitUntil(() -> rows(posts) == 1);
        assertEquals("Bea's post 32", text(row(posts, 0), R.id.right_content));
        row(posts, 0).performClick();
        assertEquals(postId, started(CommunityDetailsActivity.class).getStringExtra(Parameter.HTTP_POSTID));
        click(page, R.id.btn_other);
        waitForToast("好友申请已发送");

        switchTo(bea, P + "0901");
        page = profile(al.userId);
        // On Bea's side, Al's request turns the button into agreeing; after she agrees, it offers
        // deletion and the chat button shows.
        assertButtons(page, "同意", View.GONE);
        click(page, R.id.btn_other);
        waitForToast("已添加为好友");
        assertButtons(page, "删除好友", View.VISIBLE);

        drainStarted();
        click(page, R.id.btn_sms);
        Intent open = started(ServicechatActivity.class);
        assertEquals(al.hxname, open.getStringExtra("toId"));
        say(start(ServicechatActivity.class, open), "hi Al");
        // Sending one message creates a conversation keyed by Al's hxname in the chat SDK.
        assertTrue(EMChatManager.getInstance().getAllConversations().containsKey(al.hxname));

        // Deleting the friend closes the page and removes the conversation, and a new profile page
        // offers to add Al again.
        click(page, R.id.btn_other);
        waitForToast("好友已删除");
        assertTrue(page.isFinishing());
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(al.hxname));
        assertButtons(profile(al.userId), "加为好友", View.GONE);
    }

    // ------------------------------------------------------------------ helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Location permission granted and a last known position on the network provider. */
    private static void locate(double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /**
     * Builds the chat intent with the peer's display name, an empty image and the peer's hxname as
     * toId.
     */
    private ServicechatActivity chat(String toName, String toId) {
        Intent intent = new Intent(app(), ServicechatActivity.class);
        intent.putExtra("toName", toName);
        intent.putExtra("toImage", "");
        intent.putExtra("toId", toId);
        return start(ServicechatActivity.class, intent);
    }

    private void say(ServicechatActivity chat, String text) {
        type(chat, R.id.chat_input, text);
        click(chat, R.id.chat_send);
        // Idles briefly after sending, so the message has reached the list before the caller
        // counts rows.
        idleFor(10);
    }

    private OtherUserDetailActivity profile(String userId) {
        Intent intent = new Intent(app(), OtherUserDetailActivity.class);
        intent.putExtra(Parameter.HTTP_OTHER_USERID, userId);
        final OtherUserDetailActivity page = start(OtherUserDetailActivity.class, intent);
        // The button layout turning VISIBLE is taken as the sign that the friendship state has
        // loaded, which assertButtons then reads.
        waitUntil(() -> page.findViewById(R.id.btn_layout).getVisibility() == View.VISIBLE);
        return page;
    }

    private static void assertButtons(OtherUserDetailActivity page, String label, int chatVisibility) {
        assertEquals(label, text(page, R.id.btn_other));
        assertEquals(chatVisibility, page.findViewById(R.id.btn_sms).getVisibility());
    }

    /** The logged-in account's friends as its friend list shows them (the "new friends" row left out). */
    private List<String> friendNames() {
        ListView list = (ListView) start(FriendListActivity.class).findViewById(R.id.list);
        // Waits for more than one row, so at least one friend besides the new-friends row must be
        // listed; subList(1, …) then drops that first row.
        waitUntil(() -> rows(list) > 1);
        List<String> names = names(list, R.id.row_contact_name);
        return names.subList(1, names.size());
    }

    private static List<String> names(ListView list, int id) {
        List<String> names = new ArrayList<String>();
        // Reads the TextView with the given id from each row in order, from index 0 to rows(list)
        // - 1.
        for (int i = 0; i < rows(list); i++) {
            names.add(text(row(list, i), id));
        }
        return names;
    }
}
