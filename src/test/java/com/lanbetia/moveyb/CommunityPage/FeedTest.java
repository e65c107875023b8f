/*
 * Covers the community feed in MainActivity and the per-tag list DetailTypeCommunity. The tests
 * cover paging and row actions, filtering by tag, and broadcasts that must change only the
 * matching post. They also check the image grid's columns and recovery from an empty first load,
 * after which pulling must work again. tagList and tagIntent launch the tag screen and wait for
 * its answers. pulledHint fakes a downward drag and reads the header hint, which shows the release
 * text only when pulling is enabled.
 */
package com.lanbetia.moveyb.CommunityPage;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;
import com.lanbetia.moveyb.CommunityPage.Activity.*;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityFragmentData;
import com.lanbetia.moveyb.CommunityPage.PublicUtils.AddLayoutUtils;
import com.lanbetia.moveyb.Discover.OtherUserDetail.OtherUserDetailActivity;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FeedTest extends CommunityTestBase {

    private ListView tagList(String typeId, String name) {
        // Waiting for the answers after start lets callers read the list's data at once.
        ListView list = (ListView) start(DetailTypeCommunity.class, tagIntent(typeId, name)).findViewById(R.id.community_listview);
        answered();
        return list;
    }

    private static Intent tagIntent(String typeId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailTypeCommunity.class);
        intent.putExtra(Parameter.COMMUN_TYPE_ID, typeId);
        intent.putExtra(Parameter.COMMUN_TYPE_NAME, name);
        return intent;
    }

    /** The pull-to-refresh hint after a finger drags the list down (it stays "下拉刷新" while pulling is off). */
    private static String pulledHint(ListView list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 500, 0));
        // The down at y = 100 and the move to y = 500 pull 400 px, which the tests expect to
        // switch an enabled header to its release hint.
        return text(list, R.id.xlistview_header_hint);
    }

    /** Issue 23: a tag list left empty, then offline at a return within the minute: its retry loads the new post, and it can be pulled again. */
    @Test
    public void retryWithinTheMinute() {
        String writer = writer("13917000041");
        user("13917000040");
        // type 2 has no posts in the other tests
        ActivityController<DetailTypeCommunity> tag = Robolectric.buildActivity(DetailTypeCommunity.class, tagIntent("2", "星夜列车")).setup();
        answered();
        ListView list = (ListView) tag.get().findViewById(R.id.community_listview);
        // Null data means the first load found no posts and the adapter holds none.
        assertNull(data(list));
        server.createPost(writer, "2", "a late post");
        ConnectivityManager net = (ConnectivityManager) tag.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // The resume runs with no active network; the network is restored before the retry button
        // in the loading container is clicked.
        shadowOf(net).setActiveNetworkInfo(null);
        tag.pause().resume();
        shadowOf(net).setActiveNetworkInfo(online);
        ((ViewGroup) tag.get().findViewById(R.id.home_loading)).getChildAt(0).performClick();
        answered();
        assertEquals("a late post", data(list).get(0).article);
        // After the retry, the list accepts pulls again, as the release hint shows.
        assertEquals("松开刷新", pulledHint(list));
    }

    /** Issue 23: an empty feed, then the user's first post: the feed reloads and can be pulled again. */
    @Test
    public void emptyFeedThenFirstPost() {
        user("13917000042");
        // Only the next list request comes back empty, so the first load shows the empty page.
        server.emptyNext("wyz/posts/getpostlist");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView feed = feed(main.get());
        answered();
        assertNull(data(feed));
        SharedPreferencesTools.saveString(main.get(), "communt", "success"); // as a sent post leaves it
        // Pausing and resuming with the flag saved brings the feed reload that the next assertion
        // waits for.
        main.pause().resume();
        answered();
        assertFalse(data(feed).isEmpty());
        assertEquals("松开刷新", pulledHint(feed));
    }

    /** Job 19: the feed loads more, likes from a row, and opens the detail, the image viewer and the writer's profile. */
    @Test
    public void feed() throws Exception {
        String writer = writer("13917000011");
        // Eleven text posts plus one with images make twelve. The first page holds ten, and the
        // footer click loads the other two, which puts the oldest, feed post 0, at index 11.
        for (int i = 0; i < 11; i++) server.createPost(writer, "1", "feed post " + i);
        postWithImages(writer, "feed with images", 2);
        user("13917000010");
        ListView list = feed(start(MainActivity.class));
        assertEquals(10, data(list).size());
        list.findViewById(R.id.xlistview_footer_content).performClick();
        answered();
        assertEquals("feed post 0", data(list).get(11).article);

        CommunityFragmentData post = data(list).get(0);
        View row = row(list, 0);
        // post is the list's own data object, so the like's effect is visible through it after the
        // answer.
        row.findViewById(R.id.layout_community_main_good).performClick();
        answered();
        assertEquals("1", post.like);
        assertEquals("1", post.likecount);
        assertEquals(post.postId, server.lastParams("wyz/posts/userlikepost").get("postId"));

        row.findViewById(R.id.layout_community_main).performClick();
        Intent detail = started(CommunityDetailsActivity.class);
        assertEquals(post.postId, detail.getStringExtra(Parameter.HTTP_POSTID));
        // pos carries the row index as a string.
        assertEquals("0", detail.getStringExtra("pos"));

        GridView grid = (GridView) row.findViewById(R.id.gridview_community_main);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.R2_image1).performClick();
        Intent viewer = started(BigImageActivity.class);
        // The viewer receives the clicked index and the post's full image array.
        assertEquals(1, viewer.getIntExtra("position", 0));
        assertArrayEquals(post.image, viewer.getStringArrayExtra("imageUrls"));

        // The avatar opens the writer's profile with the writer's id.
        row.findViewById(R.id.img_community_main_pic).performClick();
        assertEquals(writer, started(OtherUserDetailActivity.class).getStringExtra(Parameter.HTTP_OTHER_USERID));
    }

    /** Job 20: the posts of one tag, and only those. */
    @Test
    public void postsOfTag() {
        String writer = writer("13917000021");
        String river = server.createPost(writer, "4", "about the river");
        String home = server.createPost(writer, "5", "about the way home");
        user("13917000020");
        ListView list = tagList("4", "长河");
        assertEquals("2", server.lastParams("wyz/posts/getpostlist").get("type"));
        // The post under tag 4 is present and the one under tag 5 is absent; every row carries the
        // tag's name.
        assertTrue(rowOf(data(list), river) >= 0);
        assertEquals(-1, rowOf(data(list), home));
        for (CommunityFragmentData d : data(list)) assertEquals("长河", d.movietypename);
    }

    /** Issue 17: a like from a tag list's post (pos indexes that list) and a comment's broadcast change the row holding that post, not the feed's row at the same index. */
    @Test
    public void broadcastsUpdateOnlyTheirPost() {
        String writer = writer("13917000031");
        String first = server.createPost(writer, "3", "first");
        // first sits at row 1 of the tag list, so the like and the broadcast both use pos 1, which
        // in the feed is another post's row.
        server.createPost(writer, "3", "second");
        server.createPost(writer, "1", "elsewhere");
        user("13917000030");
        ListView feed = feed(start(MainActivity.class));
        ListView tagList = tagList("3", "小城故事新编");
        assertEquals(first, data(tagList).get(1).postId);
        row(tagList, 1).findViewById(R.id.layout_community_main).performClick();
        CommunityDetailsActivity detail = start(CommunityDetailsActivity.class, started(CommunityDetailsActivity.class));
        answered();
        click(detail, R.id.communityDetails_goodlayout);
        answered();
        // The broadcast names the post by postId as well as pos. The tag list's row gets
        // replycount 5, while the feed's row 1 keeps zero counts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.CommunityRefreshFriend")
                .putExtra("tag", "comment").putExtra("pos", "1").putExtra("postId", first).putExtra("replycount", "5"));
        idleFor(0);
        assertEquals("1", data(tagList).get(1).like);
        assertEquals("5", data(tagList).get(1).replycount);
        assertEquals("1", text(row(tagList, 1), R.id.txt_community_main_goodnum));
        assertEquals("0", data(feed).get(1).like);
        assertEquals("0", data(feed).get(1).likecount);
        assertEquals("0", data(feed).get(1).replycount);
    }

    /** The image grid of a post: one column for 1 image, two at half width for 2 and 4, three for 5. */
    @Test
    public void imageGridColumns() {
        // Each case is {images, expected columns, expected grid width}. The widths follow the 1080
        // passed below: 810 is three quarters of 1080 and 540 is half.
        int[][] cases = {{1, 1, 810}, {2, 2, 540}, {4, 2, 540}, {5, 3, 810}};
        for (int[] c : cases) {
            CommunityFragmentData d = new CommunityFragmentData();
            d.article = "";
            d.like = "0";
            d.thumimage = d.image = new String[c[0]];
            for (int i = 0; i < c[0]; i++) d.image[i] = "x" + i + ".png";
            View row = new AddLayoutUtils().getCommunityItemView(RuntimeEnvironment.getApplication(), d, null, null, 1080, 1920, 1, true);
            GridView grid = (GridView) row.findViewById(R.id.gridview_community_main);
            // Measuring at the layout width, exactly, lets the GridView settle its column count
            // before it is read.
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getLayoutParams().width, View.MeasureSpec.EXACTLY), 0);
            assertEquals(c[1], grid.getNumColumns());
            assertEquals(c[2], grid.getLayoutParams().width);
        }
    }
}
