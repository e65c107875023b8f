/*
 * Sends a POST with form parameters through Volley and turns the JSON reply into a BaseBean<T> for
 * an HttpRequestListener. send builds the request with a 20-second timeout and one retry, then
 * queues it. On a reply, parseJson builds a bean according to the "status" field, and the bean's
 * isSuccess routes it to doSuccess or doFail. Network errors and parse errors both reach the
 * listener as beans carrying a local exception. statustag, set before send, chooses whether a
 * successful reply is fully deserialized with the TypeToken or kept only as raw data.
 */
package com.lanbetia.moveyb.Common.Http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;
import com.lanbetia.moveyb.Common.Http.HttpRequestListener.HttpRequestListener;
import com.lanbetia.moveyb.Common.Http.volley.NormalPostJsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 封装 post 请求
 */
public class ProxyHttp<T> {

    private static final String TAG = "ProxyHttp";

    private static RequestQueue requestQueue;
    private Context mContext;
    private String mUrl;
    /**
     * "1" makes parseJson skip Gson on success and keep only the status and raw data. Any other
     * value, including the default "0", deserializes the whole reply with mTypeToken. It is
     * compared with equals, so a null value throws inside parseJson and ends up as a
     * local-exception bean.
     */
    private String statustag = "0";

    public String getStatustag() {
        return statustag;
    }

    public void setStatustag(String statustag) {
        this.statustag = statustag;
    }

    private Map<String, String> mPostParams;
    private TypeToken mTypeToken;
    private HttpRequestListener mListener;
    private static final int TIME_OUT = 20 * 1000;

    public ProxyHttp(Context context, String url, TypeToken typeToken,
                     Map<String, String> postParams, HttpRequestListener listener) {
        this.mContext = context;
        this.mUrl = url;
        this.mTypeToken = typeToken;
        mListener = listener;
        this.mPostParams = postParams;
    }

    /**
     * The public entry point always sends untagged, so requests started here cannot be cancelled
     * by tag.
     */
    public void send(RequestQueue queue) {
        send(queue, null);
    }

    /**
     * 可以根据tag取消某个网络请求
     */
    private void send(RequestQueue queue, Object tag) {
        Response.Listener<JSONObject> succListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // parseJson always returns a bean. Every branch assigns baseBean, and its catch
                // turns any exception into a bean with that exception attached.
                BaseBean<T> result = parseJson(response);
                if (result.isSuccess()) {
                    if (mListener != null) {
                        mListener.doSuccess(result);
                    }
                } else {
                    if (mListener != null) {
                        mListener.doFail(result);
                    }
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures reuse the BaseBean shape, so listeners handle one failure type;
                // the Volley error is kept as the local exception.
                BaseBean<T> baseBean = new BaseBean<T>();
                baseBean.setLocalException(error);
                if (mListener != null) {
                    mListener.doFail(baseBean);
                }

            }
        };

        NormalPostJsonObjectRequest request = new NormalPostJsonObjectRequest(
                mUrl, mPostParams, succListener, errorListener);
        // One retry with the default backoff multiplier of 1. The first attempt waits 20,000 ms,
        // and the retry's timeout grows by 20,000 × 1, to 40,000 ms, before errorListener fires.
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (tag != null) {
            request.setTag(tag);
        }
        // Queue choice works as in PingHttp, but requestQueue here is this class's own static
        // field, separate from PingHttp's.
        if (queue != null) {
            queue.add(request);
        } else if (requestQueue != null) {
            requestQueue.add(request);
        } else {
            synchronized (ProxyHttp.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(mContext);
                }
            }

            requestQueue.add(request);
        }
    }

    /**
     * Shared builder; each parse calls create(), which produces a fresh Gson with default
     * settings.
     */
    private static final GsonBuilder builder = new GsonBuilder();

    private BaseBean<T> parseJson(JSONObject json) {
        BaseBean<T> baseBean;
        try {
            // getString throws when "status" is missing, and the catch turns that into a
            // local-exception bean. A numeric status of 1 is returned as the string "1", so it
            // still matches below.
            String status = json.getString("status");
            if (TextUtils.equals("1", status)) {
                if (statustag.equals("1")) {
                    baseBean = new BaseBean<>();
                    baseBean.status = status;
                    // optString returns an empty string when "data" is absent, so the raw data is
                    // "" rather than null.
                    baseBean.setRawData(json.optString("data"));
                } else {
                    Gson gson = builder.create();
                    // The whole reply object is deserialized, not just "data", so mTypeToken must
                    // describe a BaseBean type. The raw data string is set afterwards for callers
                    // that want it unparsed.
                    baseBean = gson.fromJson(json.toString(), mTypeToken.getType());
                    baseBean.setRawData(json.optString("data"));
                }
            } else {
                baseBean = new BaseBean<>(status);
                // For a non-"1" status, "message" is required. If it is missing, getString throws,
                // and the catch replaces this status-bearing bean with a local-exception bean.
                baseBean.message = json.getString("message");
                baseBean.setRawData(json.optString("data"));
            }
        } catch (Exception e) {
            // The exception is logged and then kept on the bean, so the listener still gets a
            // result.
            Log.d(TAG, "解析错误ffffff" + e.toString());
            baseBean = new BaseBean<>();
            baseBean.setLocalException(e);
        }
        return baseBean;
    }
}
