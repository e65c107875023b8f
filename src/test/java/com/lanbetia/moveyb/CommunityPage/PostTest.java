/*
 * Exercises CommunityPostContentActivity, the screen for writing a community post: text, one tag,
 * images from ImagesSelectorActivity and from a camera intent, then sending. The @Before step
 * grants storage and camera permissions and registers a camera activity so capture intents
 * resolve, and single tests narrow that. Results from the selector and the camera are fed back by
 * hand through the activity's shadow with receiveResult. picked() reads the thumbnail grid's
 * adapter count to follow how many images the post holds.
 */
package com.lanbetia.moveyb.CommunityPage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.*;

import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.MultipleImages.ImagesSelectorActivity;
import com.lanbetia.moveyb.Common.MultipleImages.models.ImageItem;
import com.lanbetia.moveyb.CommunityPage.Activity.CommunityPostContentActivity;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PostTest extends CommunityTestBase {

    /** The user allows storage and camera; a camera app is installed. */
    @Before
    public void cameraAndStorage() {
        // The permissions are granted on the application's shadow, so every activity started in
        // the test sees them; cameraAsksForPermissions later denies CAMERA again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Without a resolve entry for ACTION_IMAGE_CAPTURE, the shadow package manager has no
        // activity for the camera intent; this registers a made-up one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Waits for the tag rows to be filled in, then scans every row for a TextView whose text
     * equals name. With no match it returns null, and a caller's performClick then fails with a
     * NullPointerException.
     */
    private TextView tag(Activity post, String name) {
        waitUntil(() -> ((ViewGroup) post.findViewById(R.id.sign_laout)).getChildCount() > 0);
        ViewGroup rows = (ViewGroup) post.findViewById(R.id.sign_laout);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (((TextView) row.getChildAt(i)).getText().toString().equals(name)) return (TextView) row.getChildAt(i);
            }
        }
        return null;
    }

    private static int picked(Activity post) {
        return ((GridView) post.findViewById(R.id.gridview_community_postcomment)).getAdapter().getCount();
    }

    /** Job 21: text, a tag, two images from the selector and one from the camera; the feed then shows the post. */
    @Test
    public void writePost() throws Exception {
        user("13917000050");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView feed = feed(main.get());
        interact(main.get()).findViewById(R.id.layout_right).performClick();
        Intent write = started(CommunityPostContentActivity.class);
        // MainActivity is paused while the post screen is in front and resumed after sending, and
        // from then on the feed is expected to hold the new post first.
        main.pause();
        CommunityPostContentActivity post = start(CommunityPostContentActivity.class, write);
        type(post, R.id.communtiy_postcomment_edit, "my first post");
        tag(post, "长河").performClick();

        String a = picture("comm_a.png"), b = picture("comm_b.png");
        click(post, R.id.community_postimage_layout);
        Intent pick = nextStarted(post);
        // The selector is asked to allow 9 images, the same cap that postChecks runs into.
        assertEquals(9, pick.getIntExtra("selector_max_image_number", 0));
        ImagesSelectorActivity selector = start(ImagesSelectorActivity.class, pick);
        GridView grid = (GridView) selector.findViewById(R.id.selector_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String path = ((ImageItem) grid.getAdapter().getItem(i)).path;
            // Only the two pictures written for this test are clicked, matched by each item's
            // path, since the selector grid may list other images in storage.
            if (path.equals(a) || path.equals(b)) grid.performItemClick(null, i, i);
        }
        click(selector, R.id.selector_confirm);
        // The selector's result intent is handed back to the post screen under the pick intent, as
        // onActivityResult would receive it; with a and b picked, the grid counts 2.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals(2, picked(post));
        GridView thumbs = (GridView) post.findViewById(R.id.gridview_community_postcomment);
        // Loading the thumbnail is not assumed to be synchronous, so the test waits for the first
        // thumbnail to get a drawable.
        waitUntil(() -> ((ImageView) thumbs.getChildAt(0).findViewById(R.id.R2_image1)).getDrawable() != null);

        click(post, R.id.community_postphoto_layout);
        Intent shot = nextStarted(post);
        // Writes a PNG at the file path that the post screen put in EXTRA_OUTPUT, as a camera app
        // would, then reports RESULT_OK with no data; the count goes from 2 to 3.
        png(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(post).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(3, picked(post));

        click(post, R.id.tv_layout_right);
        waitUntil(post::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        main.resume();
        waitUntil(() -> data(feed) != null && "my first post".equals(data(feed).get(0).article));
        // The feed item is expected to carry all three images, two picked and one shot, with the
        // tag chosen earlier as its type name.
        assertEquals(3, data(feed).get(0).thumimage.length);
        assertEquals("长河", data(feed).get(0).movietypename);
    }

    /** Issue 23: with the server out of reach, sending says so and leaves the screen usable. */
    @Test
    public void postWithoutNetwork() {
        user("13917000053");
        CommunityPostContentActivity post = start(CommunityPostContentActivity.class);
        type(post, R.id.communtiy_postcomment_edit, "offline post");
        tag(post, "长河").performClick();
        String url = HttpConst.CommunityPostComment;
        // CommunityPostComment is a static field of HttpConst, so the finally block puts it back
        // and later tests keep reaching the real server.
        HttpConst.CommunityPostComment = "http://127.0.0.1:1/"; // nothing listens there
        try {
            click(post, R.id.tv_layout_right);
            waitForToast("网络异常，请稍后重试");
        } finally {
            HttpConst.CommunityPostComment = url;
        }
        // After the failure, the progress dialog must be closed and the screen left open so the
        // user can retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(post.isFinishing());
    }

    /** The post checks: empty text, text over 1000 characters, no tag; and with nine images the camera does not open. */
    @Test
    public void postChecks() throws Exception {
        user("13917000051");
        CommunityPostContentActivity post = start(CommunityPostContentActivity.class);
        // Here tag() only waits for the tags to load and none is clicked, so once the text passes
        // the length check, the missing tag is what gets reported.
        tag(post, "长河");
        click(post, R.id.tv_layout_right);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Builds 1001 copies of one character; substring(1) below trims it to 1000, which passes,
        // so the limit rejects more than 1000 but allows exactly 1000.
        String text = new String(new char[1001]).replace('\0', '字');
        type(post, R.id.communtiy_postcomment_edit, text);
        click(post, R.id.tv_layout_right);
        assertEquals("内容过长，请精简后再提交", ShadowToast.getTextOfLatestToast());
        type(post, R.id.communtiy_postcomment_edit, text.substring(1));
        click(post, R.id.tv_layout_right);
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        click(post, R.id.community_postimage_layout);
        Intent pick = nextStarted(post);
        ArrayList<String> nine = new ArrayList<String>();
        for (int i = 0; i < 9; i++) nine.add(picture("nine_" + i + ".png"));
        // Nine paths are returned directly in the selector_results extra, without opening the
        // selector.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", nine));
        assertEquals(9, picked(post));
        click(post, R.id.community_postphoto_layout);
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        // With nine images picked, the camera button only shows a toast and starts nothing.
        assertNull(nextStarted(post));
    }

    /** Without the camera and storage permissions, the camera button asks for them instead of opening the camera. */
    @Test
    public void cameraAsksForPermissions() {
        user("13917000052");
        // Only CAMERA is taken back; the storage permissions from the @Before step stay granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CommunityPostContentActivity post = start(CommunityPostContentActivity.class);
        // The camera click must lead to a permission request under code 41 rather than an
        // ACTION_IMAGE_CAPTURE intent.
        click(post, R.id.community_postphoto_layout);
        assertEquals(41, shadowOf(post).getLastRequestedPermission().requestCode);
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(post).getAction());
    }
}
