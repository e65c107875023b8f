/*
 * Posts a parameter map to a URL through Volley and hands the raw JSONObject reply, or only the
 * error message, to an optional HttpRequestResultListener without any parsing. Set the listener
 * with setmListener before calling sendpay, because a reply that arrives with no listener is
 * dropped. The request goes to the caller's queue if one is passed. Otherwise it uses a class-wide
 * queue that is created lazily on first need from the Context given to the constructor.
 */
package com.lanbetia.moveyb.Common.Http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestResultListener;
import com.lanbetia.moveyb.Common.Http.volley.NormalPostJsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 封装 post 请求
 */
public class PingHttp {
    private static final String TAG = "PingHttp";
    private static RequestQueue requestQueue;
    private Context mContext;
    private String mUrl;
    private Map<String, String> mPostParams;
    private TypeToken mTypeToken;
    private HttpRequestResultListener mListener;
    /**
     * Five seconds in milliseconds, used below as the per-attempt socket timeout.
     */
    private static final int TIME_OUT = 5 * 1000;

    public void setmListener(HttpRequestResultListener mListener) {
        this.mListener = mListener;
    }

    public PingHttp(Context context, String url, TypeToken typeToken,
                    Map<String, String> postParams) {
        this.mContext = context;
        this.mUrl = url;
        this.mTypeToken = typeToken;
        this.mPostParams = postParams;
    }

    /**
     * Can be called more than once; each call builds and queues a new request with the same URL
     * and parameters.
     */
    public void sendpay(RequestQueue queue) {
        Response.Listener<JSONObject> succListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (mListener != null) {
                    mListener.doSuccess(response);
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListener != null) {
                    // Only the message string reaches the listener; the VolleyError itself and any
                    // network response details are not passed on.
                    mListener.doFail( error.getMessage());
                }

            }
        };

        NormalPostJsonObjectRequest request = new NormalPostJsonObjectRequest(
                mUrl, mPostParams, succListener, errorListener);
        // Zero retries: the first timeout or failure goes straight to errorListener, so a slow
        // server fails after about five seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The caller's queue takes priority; the static queue is used only when queue is null.
        if (queue != null) {
            queue.add(request);
        } else if (requestQueue != null) {
            requestQueue.add(request);
        } else {
            // Null is checked again inside the lock so that two threads arriving together create
            // one queue. The lock object is ProxyHttp.class.
            synchronized (ProxyHttp.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(mContext);
                }
            }

            requestQueue.add(request);
        }
    }


}
