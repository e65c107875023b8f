/*
 * Exercises the post detail screen. The tests cover a post with paged comments, pulling up and
 * down, and likes kept in step with the feed row. They also cover commenting and replying through
 * CommunityCommentActivity, a post that failed to load, the comment length checks, and the image
 * viewer with swipe and pinch zoom. The detail helpers start the activity and then wait for the
 * server's answers, so later reads see loaded data. list, details, comments and count all read one
 * pinned-header ListView, whose row 0 holds the counts. drag and fingers synthesise touch
 * sequences for pulls, swipes and zoom.
 */
package com.lanbetia.moveyb.CommunityPage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.lanbetia.moveyb.CommunityPage.Activity.*;
import com.lanbetia.moveyb.CommunityPage.Adapter.CommnityDetailsAdapter;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityDetailsPinglunData;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.Parameter;
import com.lanbetia.moveyb.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends CommunityTestBase {

    private CommunityDetailsActivity detail(Intent intent) {
        CommunityDetailsActivity detail = start(CommunityDetailsActivity.class, intent);
        // Waiting for the answers here means callers can read the post and its comments right
        // away.
        answered();
        return detail;
    }

    private CommunityDetailsActivity detail(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailsActivity.class);
        // pos is a string extra, the same form the feed's row click puts.
        return detail(intent.putExtra(Parameter.HTTP_POSTID, postId).putExtra("pos", "0"));
    }

    /** The detail screen, opened from the post's row in the feed. */
    private CommunityDetailsActivity detailFromFeed(ListView feed, String postId) {
        // The row click makes the feed start the detail; its captured intent is then launched
        // through detail, so the extras come from the feed, not from this test.
        row(feed, rowOf(data(feed), postId)).findViewById(R.id.layout_community_main).performClick();
        return detail(started(CommunityDetailsActivity.class));
    }

    private static ListView list(CommunityDetailsActivity detail) {
        return (ListView) detail.findViewById(R.id.community_details_pinnedheaderlistview);
    }

    private static CommnityDetailsAdapter details(CommunityDetailsActivity detail) {
        return (CommnityDetailsAdapter) adapter(list(detail));
    }

    private static List<CommunityDetailsPinglunData> comments(CommunityDetailsActivity detail) {
        return details(detail).getCommunityFragmentPinglunData();
    }

    /** A count shown above the comments (R.id.community_pinglunnum or community_goodnum). */
    private static String count(CommunityDetailsActivity detail, int id) {
        // Row 0 of the pinned-header list is the header with the post's counts, so counts are read
        // from that row.
        return text(row(list(detail), 0), id);
    }

    private void pull(CommunityDetailsActivity detail, boolean down) {
        // Puts the list at the edge the pull starts from: the top for a pull-down, the last row
        // for a pull-up. The short idle lets the selection settle before the drag.
        list(detail).setSelection(down ? 0 : list(detail).getCount() - 1);
        idleFor(100);
        // A positive 600 px offset pulls down; a negative one pulls up.
        drag(detail.findViewById(R.id.refresh_view), 0, down ? 600 : -600);
        answered();
    }

    /** A one-finger drag by (dx, dy) from (250, 200). */
    private static void drag(View view, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 200, 0));
        // Ten evenly spaced moves, 20 ms apart, then an up at the full offset. For dy = 600, y
        // goes 260, 320, … up to 800 at t = 220 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, 250 + dx * i / 10, 200 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, 250 + dx, 200 + dy, 0));
    }

    /** A comment sent straight to the server. */
    private void comment(String userId, String postId, String content) throws Exception {
        // The comment goes straight to the server API without the UI, so an open detail screen
        // only shows it after a reload.
        call("wyz/posts/usercommentpost", "userId", userId, "postId", postId, "content", content);
    }

    /** Job 22: the post and its comments; pulling up loads more, pulling down reloads. */
    @Test
    public void postDetail() throws Exception {
        String writer = writer("13917000061");
        String postId = server.createPost(writer, "1", "a post with talk");
        // Twelve comments exceed the page of ten, so the first load shows c11 down to c2, newest
        // first, and a pull-up adds the last two.
        for (int i = 0; i < 12; i++) comment(writer, postId, "c" + i);
        user("13917000060");
        CommunityDetailsActivity detail = detail(postId);
        assertEquals("a post with talk", text(detail, R.id.txt_community_main_content));
        assertEquals("12", count(detail, R.id.community_pinglunnum));
        assertEquals(10, comments(detail).size());
        assertEquals("c11", comments(detail).get(0).content);
        pull(detail, false);
        assertEquals(12, comments(detail).size());
        assertEquals("c0", comments(detail).get(11).content);
        idleFor(1500); // the foot shows its result for a second before it can be pulled again

        comment(writer, postId, "c12");
        // The pull-down reloads the first page: c12 leads, the count becomes 13, and the list
        // falls back to ten items.
        pull(detail, true);
        assertEquals("c12", comments(detail).get(0).content);
        assertEquals("13", count(detail, R.id.community_pinglunnum));
        assertEquals(10, comments(detail).size());
    }

    /** Issue 23: while the post has failed to load, like and comment do nothing, a reply still shows, and a failed pull ends. */
    @Test
    public void postNotLoaded() {
        String postId = server.createPost(writer("13917000111"), "1", "not yet");
        user("13917000110");
        // Only the next detail request fails, so the screen opens with no post loaded.
        server.failNext("wyz/posts/getpostdetail");
        CommunityDetailsActivity detail = detail(postId);
        // Clears earlier started intents, so the check below sees only what the like and comment
        // clicks start.
        drainStarted();
        click(detail, R.id.communityDetails_goodlayout);
        click(detail, R.id.communityDetails_commentlayout);
        assertNull(nextStartedByApp());
        // The comment-refresh broadcast is handled even with no post loaded, and it puts the reply
        // at the top.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.CommunityDetailsRefreshFriend")
                .putExtra("tag", "comment").putExtra("replycount", "1").putExtra("replyname", "").putExtra("content", "first"));
        idleFor(0);
        assertEquals("first", comments(detail).get(0).content);

        // A failed reload must still end the pull: after 1.5 s the header hint is back to its idle
        // text.
        server.failNext("wyz/posts/getpostdetail");
        pull(detail, true);
        idleFor(1500);
        assertEquals("下拉刷新", text(detail, R.id.ptr_head_hint));
    }

    /** Job 23: a like in the detail shows there and in the feed row; a second one is refused. */
    @Test
    public void likeInStep() {
        String postId = server.createPost(writer("13917000071"), "1", "like me");
        user("13917000070");
        ListView feed = feed(start(MainActivity.class));
        CommunityDetailsActivity detail = detailFromFeed(feed, postId);
        click(detail, R.id.communityDetails_goodlayout);
        answered();
        assertEquals("1", count(detail, R.id.community_goodnum));
        ImageView good = (ImageView) detail.findViewById(R.id.image_communityDetails_good);
        // The like icon is identified by the resource its drawable was created from.
        assertEquals(R.mipmap.talkshow_good_true, shadowOf(good.getDrawable()).getCreatedFromResId());
        int row = rowOf(data(feed), postId);
        // The feed row's data and its visible count both change without the feed reloading.
        assertEquals("1", data(feed).get(row).like);
        assertEquals("1", text(row(feed, row), R.id.txt_community_main_goodnum));

        // A second like is refused with a toast and leaves the count at 1.
        click(detail, R.id.communityDetails_goodlayout);
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count(detail, R.id.community_goodnum));
    }

    /** Job 24: the first comment of a post, then a reply to another's comment; each shows first, and the counts follow. */
    @Test
    public void commentAndReply() throws Exception {
        String writer = writer("13917000081");
        String postId = server.createPost(writer, "1", "talk to me");
        user("13917000080");
        ListView feed = feed(start(MainActivity.class));
        CommunityDetailsActivity detail = detailFromFeed(feed, postId);
        click(detail, R.id.communityDetails_commentlayout);
        send("nice");
        // The text reaches the comment endpoint and also shows first in the detail, with both the
        // detail and feed counts at 1.
        assertEquals("nice", server.lastParams("wyz/posts/usercommentpost").get("content"));
        assertEquals("nice", comments(detail).get(0).content);
        assertEquals("1", count(detail, R.id.community_pinglunnum));
        assertEquals("1", data(feed).get(rowOf(data(feed), postId)).replycount);

        // The writer's comment is made on the server, so a pull-down is needed before it can be
        // replied to.
        comment(writer, postId, "answer");
        pull(detail, true);
        assertEquals("answer", comments(detail).get(0).content);
        // Row 1 is the newest comment, because row 0 is the count header; its layout starts a
        // reply to that comment's author.
        row(list(detail), 1).findViewById(R.id.communitydetails_pinglunlayout).performClick();
        send("thanks");
        // A reply goes to the reply endpoint with the comment's author as replyuserId. The count
        // reaches 3: the first comment, the writer's comment and the reply.
        assertEquals(writer, server.lastParams("wyz/posts/userreplypost").get("replyuserId"));
        assertEquals("thanks", comments(detail).get(0).content);
        assertEquals("Bob", comments(detail).get(0).replyname);
        assertEquals("3", count(detail, R.id.community_pinglunnum));
        assertEquals("3", data(feed).get(rowOf(data(feed), postId)).replycount);
    }

    /** Writes in the comment screen just started, and sends. */
    private void send(String text) {
        // The captured intent carries what is being commented on, so the comment screen is
        // launched from it rather than built here.
        CommunityCommentActivity comment = start(CommunityCommentActivity.class, started(CommunityCommentActivity.class));
        type(comment, R.id.et_advice_content, text);
        click(comment, R.id.btn_commit);
        // Waiting for the screen to finish and then idling lets the detail apply the update before
        // the caller asserts.
        waitUntil(comment::isFinishing);
        idleFor(0);
    }

    /** The comment checks: empty text, text over 10000 characters. */
    @Test
    public void commentChecks() {
        user("13917000090");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityCommentActivity.class);
        CommunityCommentActivity comment = start(CommunityCommentActivity.class, intent.putExtra("postId", "1"));
        click(comment, R.id.btn_commit);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // A string of 10001 NUL characters with each NUL replaced gives 10001 copies of one
        // character, one over the 10000 limit.
        type(comment, R.id.et_advice_content, new String(new char[10001]).replace('\0', '字'));
        click(comment, R.id.btn_commit);
        assertEquals("内容过长，请精简后再提交", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit closes the screen.
        assertFalse(comment.isFinishing());
    }

    /** Job 25: an image opens the viewer at that image; a swipe shows the next, two fingers zoom it. */
    @Test
    public void imageViewer() throws Exception {
        String postId = postWithImages(writer("13917000101"), "three pictures", 3);
        user("13917000100");
        CommunityDetailsActivity detail = detail(postId);
        GridView grid = (GridView) detail.findViewById(R.id.gridview_community_main);
        // Clicking the image in the second grid cell should open the viewer at index 1.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.R2_image1).performClick();
        BigImageActivity viewer = start(BigImageActivity.class, started(BigImageActivity.class));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.big_photo_image_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // A 220 px drag to the left swipes to index 2; the indicator dot at that index then shows
        // its active drawable.
        drag(pager, -220, 0);
        waitUntil(() -> pager.getCurrentItem() == 2);
        ViewGroup dots = (ViewGroup) viewer.findViewById(R.id.indicator);
        assertEquals(R.mipmap.ico_big_true, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());

        // the page furthest right: the one swiped to (the pager's scroll only ends on a drawn frame)
        View page = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() > page.getLeft()) page = pager.getChildAt(i);
        }
        ImageView image = (ImageView) page.findViewById(R.id.img_pic);
        // The zoom is read from the image matrix, so the test waits for the MATRIX scale type
        // first.
        waitUntil(() -> image.getScaleType() == ImageView.ScaleType.MATRIX);
        float before = scale(image);
        // A pinch. The first finger goes down, then a second as pointer index 1. The two fingers
        // spread from 20 to 80 px from the centre, and both are lifted; the scale must grow by
        // more than half.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 20));
        // The pointer index is packed into the action's upper bits by shifting it by
        // ACTION_POINTER_INDEX_SHIFT.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 20));
        for (int d = 40; d <= 80; d += 10) image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, d));
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 80));
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 1, 80));
        assertTrue(scale(image) > before * 1.5f);
    }

    private static float scale(ImageView image) {
        float[] v = new float[9];
        image.getImageMatrix().getValues(v);
        // MSCALE_X among the nine matrix values is the horizontal scale, taken as the zoom level.
        return v[Matrix.MSCALE_X];
    }

    /** Fingers on a line through (150, 200), each `apart` from the centre. */
    private static MotionEvent fingers(int action, int count, float apart) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 goes left of x = 150 and pointer 1 goes right; with apart = 20 the two sit
            // at 130 and 170, 40 px apart.
            coords[i].x = 150 + (i == 0 ? -apart : apart);
            coords[i].y = 200;
        }
        // Both times are 0, both precisions are 1 and the remaining fields are 0; count must match
        // the length of both arrays.
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
