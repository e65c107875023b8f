package com.lanbetia.moveyb.MinePage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.LoginRelevantPage.Bean.LoginBean;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountDBUtils;
import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the Me tab's tests. */
public abstract class MineBase extends AppTest {

    /** A form POST straight to the server stand-in, as another phone's app would send it. */
    protected void call(String path, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(reply, reply.contains("\"status\":\"1\""));
    }

    /** Stores this account as the logged-in one again (another account was used meanwhile). */
    protected static void signInAgain(LoginBean bean, String phone) {
        AccountInfoBuilder.updateAccount(AccountDBUtils.queryAccountByCardNumber(bean.userId), bean, phone, true);
    }

    /** The list's own adapter (without the pull-to-refresh header and footer). */
    protected static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The class name of the activity started last, or null; drain() drops all started so far. */
    protected String started() {
        Intent next = nextStartedByApp();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected void drain() {
        while (started() != null) {
            // dropped
        }
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
