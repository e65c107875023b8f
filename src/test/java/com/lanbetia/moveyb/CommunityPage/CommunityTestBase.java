/*
 * Shared helpers for the community tests, built on AppTest. They create users, open MainActivity's
 * Interact tab and its community list, read the list's adapter data, and build posts with
 * generated PNG images. feed depends on openInteract, which waits for fragments before clicking
 * the tab. feed then waits until the list has data or the loading container has a child, so
 * callers get a list whose first load is over either way. postWithImages writes its files through
 * picture and png and posts them with NetConnection.
 */
package com.lanbetia.moveyb.CommunityPage;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.ListView;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.Common.Http.HttpConst;
import com.lanbetia.moveyb.Common.Http.HttpUtils.NetConnection;
import com.lanbetia.moveyb.CommunityPage.Adapter.CommunityFragmentAdapter;
import com.lanbetia.moveyb.CommunityPage.Javabean.CommunityFragmentData;
import com.lanbetia.moveyb.MainActivity;
import com.lanbetia.moveyb.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;


/** Helpers of the community tests. */
public abstract class CommunityTestBase extends AppTest {

    /** The logged-in user. */
    protected String user(String phone) {
        // Unlike writer, which only creates an account on the test server, this also logs the user
        // in.
        return loggedIn(phone, "secret1", "Ann").userId;
    }

    /** Another user, who writes posts. */
    protected String writer(String phone) {
        return server.createUser(phone, "secret1", "Bob").get("userId");
    }

    /** The Interact tab of MainActivity, opened; its view. */
    protected View openInteract(MainActivity main) {
        waitUntil(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
        click(main, R.id.interact_layout);
        waitUntil(() -> interact(main) != null);
        return interact(main);
    }

    protected static View interact(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first InteractFragment found, or null while none is
            // attached, which openInteract polls for.
            if (f instanceof InteractFragment) return f.getView();
        }
        return null;
    }

    /** The community page of the Interact tab, loaded (rows, or the empty page when there are no posts). */
    protected ListView feed(MainActivity main) {
        View root = openInteract(main);
        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildAt(1).performClick();
        waitUntil(() -> root.findViewById(R.id.community_listview) != null);
        ListView list = (ListView) root.findViewById(R.id.community_listview);
        ViewGroup loading = (ViewGroup) ((View) list.getParent()).findViewById(R.id.home_loading);
        // The first load ends either with adapter data set or with the loading container under the
        // list's parent showing something, such as the empty page.
        waitUntil(() -> data(list) != null || loading.getChildCount() > 0);
        return list;
    }

    protected static List<CommunityFragmentData> data(ListView list) {
        return ((CommunityFragmentAdapter) adapter(list)).getCommunityFragmentData();
    }

    protected static int rowOf(List<CommunityFragmentData> data, String postId) {
        // Linear scan by postId; -1 means the post is absent, which tests use to assert that a
        // post is missing from a list.
        for (int i = 0; i < data.size(); i++) if (data.get(i).postId.equals(postId)) return i;
        return -1;
    }

    /** A random-pixel PNG of about 120 KB (the selector lists files of 100000 bytes and more) in Pictures. */
    protected static String picture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return png(new File(dir, name)).getAbsolutePath();
    }

    protected static File png(File file) throws Exception {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // Seeding with the file name's hash makes a name always give the same pixels, while random
        // RGB values keep the PNG from compressing below the size the selector needs.
        Random random = new Random(file.getName().hashCode());
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, random.nextInt());
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A post with n images, uploaded as the write-post screen does; returns its postId. */
    protected static String postWithImages(String userId, String text, int n) throws Exception {
        ArrayList<String> files = new ArrayList<String>();
        for (int i = 0; i < n; i++) files.add(picture(text.hashCode() + "_" + i + ".png"));
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("article", text);
        map.put("movietypeid", "1");
        // A whole-string regex reduces the server's JSON reply to the digits of its postId field;
        // if nothing matches, the reply comes back unchanged.
        return new NetConnection(HttpConst.CommunityPostComment).post(map, files).replaceAll(".*\"postId\":\"(\\d+)\".*", "$1");
    }
}
