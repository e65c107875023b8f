/*
 * Drives ProxyHttp against a loopback HttpServer that answers a fixed JSON body, then records
 * which listener callback fired. request binds the server to a free port and, for a null body,
 * stops it again to leave a closed port. It then sends through HttpFactory's shared queue and
 * blocks until either callback runs. The tests check three outcomes: a success reply parsed into
 * data, a failure reply with or without a message, and a network failure that surfaces a
 * VolleyError. Another test checks the metrics parameter that HttpUtils.encryptParams adds.
 */
package com.lanbetia.moveyb.Common.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lanbetia.moveyb.AppTest;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Http.HttpUtils.HttpUtils;
import com.lanbetia.moveyb.Splash.Bean.VersionBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Each kind of reply reaches its branch: a small local server answers fixed bodies. */
public class ProxyHttpTest extends AppTest {

    @Test
    public void successParsesData() throws IOException {
        BaseBean<VersionBean>[] got = request("{\"status\":\"1\",\"message\":\"成功\",\"data\":{\"version\":\"2.0\"}}");
        assertNull(got[1]);
        assertEquals("2.0", got[0].data.version);
    }

    @Test
    public void failuresReachDoFail() throws IOException {
        BaseBean<VersionBean>[] got = request("{\"status\":\"0\",\"message\":\"密码错误\"}");
        assertNull(got[0]);
        assertEquals("密码错误", got[1].message);

        // A status-0 reply without a message still reaches doFail, with message null and a local
        // exception attached.
        got = request("{\"status\":\"0\"}"); // no message
        assertNull(got[0]);
        assertNull(got[1].message);
        assertTrue(got[1].getLocalException() != null);

        // With the port closed, Volley's error is kept as the local exception and no message is
        // set.
        got = request(null); // nothing listening
        assertNull(got[0]);
        assertNull(got[1].message);
        assertTrue(got[1].getLocalException() instanceof VolleyError);
    }

    /** Every request tells the screen's size as width*height. */
    @Test
    public void requestsCarryTheScreenSize() {
        android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels + "*" + screen.heightPixels,
                HttpUtils.encryptParams(RuntimeEnvironment.getApplication(), null).get("metrics"));
    }

    /** Sends one request to a server answering this body (null: a closed port); [0] = doSuccess, [1] = doFail. */
    private BaseBean<VersionBean>[] request(final String body) throws IOException {
        // Port 0 makes the system pick a free port, which is read back through getAddress below; a
        // backlog of 0 takes the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The length sent in the headers is the byte count of the UTF-8 body, not its
                // character count, because each Chinese character takes several bytes.
                byte[] bytes = body.getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        http.start();
        // The URL is built while the server is bound, so the port is real; for a null body it is
        // closed right after, and the handler never runs.
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/x";
        if (body == null) {
            http.stop(0);
        }
        @SuppressWarnings("unchecked")
        final BaseBean<VersionBean>[] got = new BaseBean[2];
        try {
            new ProxyHttp<BaseBean<VersionBean>>(RuntimeEnvironment.getApplication(), url,
                    new TypeToken<BaseBean<VersionBean>>() {
                    }, HttpUtils.encryptParams(RuntimeEnvironment.getApplication(), null),
                    new HttpRequestListener<VersionBean>() {
                        public void doSuccess(BaseBean<VersionBean> result) {
                            got[0] = result;
                        }

                        public void doFail(BaseBean<VersionBean> result) {
                            got[1] = result;
                        }
                    }).send(HttpFactory.mRequestQueue);
            // Delivery is asynchronous, so the test waits for either slot; the finally stops the
            // server even when this wait throws.
            waitUntil(() -> got[0] != null || got[1] != null);
        } finally {
            http.stop(0);
        }
        return got;
    }
}
