/*
 * Exercises the personal data screen: editing name, birthday and sex through its dialogs, a
 * refused edit for an account the server lacks, and changing the avatar through the gallery and
 * camera paths with a crop step. Each edit is checked where it can land: the stored account read
 * by stored(), the server's copy, and the screen or its toast. The avatar test answers each
 * started-for-result Intent itself, playing picker, camera and crop. It registers MediaProvider
 * under the MediaStore authority so the camera step yields a real file path.
 */
package com.lanbetia.moveyb.MinePage.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;
import com.lanbetia.moveyb.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonCenterTest extends AppTest {

    /**
     * A short name for the current stored account, polled by the waits below.
     */
    private static AccountInfoBean stored() {
        return AccountInfoBuilder.getNowLoginAccountInfo();
    }

    /** Job 34: name by the text dialog, birthday by the date picker, sex by the wheel (the same sex only toasts). */
    @Test
    public void editNameBirthdayAndSex() {
        final String phone = "13933000101";
        loggedIn(phone, "pw1234", "Mina");
        PersonCenterActvity a = start(PersonCenterActvity.class);
        assertEquals("Mina", text(a, R.id.tv_name));

        click(a, R.id.ll_person_name);
        // The name dialog's input has the id et_password, and its right button submits.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_password)).setText("Nova");
        d.findViewById(R.id.btn_right).performClick();
        // The stored account changes asynchronously, so the test waits for it before checking the
        // server and the toast.
        waitUntil(() -> "Nova".equals(stored().name));
        assertEquals("Nova", server.account(phone).get("name"));
        assertEquals(a.getString(R.string.person_data_alter_success), ShadowToast.getTextOfLatestToast());

        click(a, R.id.ll_person_birthday);
        d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.pv_year)).setValue(1990);
        ((NumberPicker) d.findViewById(R.id.pv_month)).setValue(5);
        ((NumberPicker) d.findViewById(R.id.pv_day)).setValue(1);
        // The three pickers hold year, month and day, and pv_submit sends them; the stored and
        // shown birthday pads month and day to two digits.
        d.findViewById(R.id.pv_submit).performClick();
        waitUntil(() -> "1990-05-01".equals(stored().birthday));
        assertEquals("1990-05-01", text(a, R.id.tv_birthday));

        // Picking the second wheel row stores sex "1", which the screen shows as 女.
        pickSecondSex(a);
        waitUntil(() -> "1".equals(stored().sex));
        assertEquals("1", server.account(phone).get("sex"));
        assertEquals("女", text(a, R.id.tv_sex));

        // The params map of the last update request is kept, so the repeat below can be compared
        // with it.
        Map<String, String> last = server.lastParams("wyz/users/updateuser");
        ShadowToast.reset();
        // Picking the same sex again sends nothing. After answered() only the failure toast shows,
        // and assertSame finds the same params object, so no new updateuser request was made.
        pickSecondSex(a);
        answered();
        assertEquals(a.getString(R.string.data_alter_fail), ShadowToast.getTextOfLatestToast());
        assertSame(last, server.lastParams("wyz/users/updateuser"));
    }

    /** Opens the sex wheel, taps the row below the middle one (女) and confirms. */
    private void pickSecondSex(Activity a) {
        click(a, R.id.ll_person_sex);
        Dialog d = ShadowDialog.getLatestDialog();
        View wheel = d.findViewById(R.id.vv_type);
        // The tap lands 40 dp below the wheel's centre, converted to pixels by density; at density
        // 2 that is 80 px below the middle, on the row under the selected one.
        float y = wheel.getHeight() / 2f + 40 * a.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // tv_ok confirms the choice and sends the update.
        d.findViewById(R.id.tv_ok).performClick();
    }

    /** A refused update leaves the stored account as it was (the server knows no such user). */
    @Test
    public void refusedUpdateKeepsStoredAccount() {
        // An account whose userId the server doesn't know is written straight into storage with
        // updateAccount, so the screen opens as Ghost without a login.
        LoginBean ghost = new LoginBean();
        ghost.userId = "99999999";
        ghost.name = "Ghost";
        ghost.sex = "0";
        AccountInfoBuilder.updateAccount(new AccountInfoBean(), ghost, "13933000102", true);
        PersonCenterActvity a = start(PersonCenterActvity.class);
        click(a, R.id.ll_person_name);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_password)).setText("Other");
        d.findViewById(R.id.btn_right).performClick();
        // The server's refusal comes back as a toast, and the stored name stays as it was.
        waitForToast("用户不存在");
        assertEquals("Ghost", stored().name);
    }

    /** Job 34: avatar from the gallery or the camera, through the crop step, uploaded as multipart. */
    @Test
    public void avatarFromGalleryAndCameraIsCroppedAndUploaded() throws Exception {
        final String phone = "13933000103";
        loggedIn(phone, "pw1234", "Mina");
        PersonCenterActvity a = start(PersonCenterActvity.class);
        ShadowActivity shadow = shadowOf(a);

        // gallery: the picked picture goes to the crop step
        click(a, R.id.ll_person_head);
        // tv_layout_choose is the gallery choice, and the next started-for-result Intent is
        // ACTION_PICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_layout_choose).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Answering the pick with a content Uri makes the screen start the crop activity on that
        // same Uri.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        // camera: it writes the photo where it was told, which goes to the crop step, whose square is uploaded
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With camera permission granted, this provider receives the call made while the camera
        // Intent is prepared, and it records the path it is given in MediaProvider.scanned.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        click(a, R.id.ll_person_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_layout_photo).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The recorded path is where the screen looks for the photo, so a 100×100 JPEG is written
        // there in place of a camera shot.
        File photo = new File(MediaProvider.scanned);
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The camera result carries no data; the screen finds the photo by its file and crops from
        // Uri.fromFile of it.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), crop.getData());
        Bitmap square = BitmapFactory.decodeFile(crop.getData().getPath());
        // The crop result returns the decoded bitmap under "data", and the screen uploads it.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));

        // The stored image name starts with avatar_, and the server holds the same name and a
        // non-empty file of that name in its avatar upload folder.
        waitUntil(() -> stored().image.startsWith("avatar_"));
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(stored().image, server.account(phone).get("image"));
        assertTrue(new File(new File(server.uploadDir(), "avatar"), stored().image).length() > 0);
    }

    /** Stands in for the media provider, which Android asks to scan the file:// EXTRA_OUTPUT (target SDK 23) into a content Uri. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test can read what the app's call left here; it is null until call runs.
         */
        static String scanned;

        /**
         * Records arg, the path passed in, and answers with a content Uri under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * The remaining overrides do nothing: onCreate reports success, and the data methods
         * return null or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
