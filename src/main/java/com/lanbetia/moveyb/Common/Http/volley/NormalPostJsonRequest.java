/*
 * Base class for Volley requests whose subclasses only parse the response; it holds the success
 * listener and the form map used as the body.
 */
package com.lanbetia.moveyb.Common.Http.volley;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * Volley 表单请求：POST 时 postParams 就是表单参数(application/x-www-form-urlencoded)，
 * 应答由子类在 parseNetworkResponse 中解析，解析结果交给 listener。
 */
public abstract class NormalPostJsonRequest<T> extends Request<T> {

    private final Response.Listener<T> mListener;
    private final Map<String, String> mPostParams;

    public NormalPostJsonRequest(int method, String url, Map<String, String> postParams, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mPostParams = postParams;
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this with the result built in parseNetworkResponse; the listener is called
        // without a null check.
        mListener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley's default getBody URL-encodes this map when it is non-empty; a null or empty map
        // sends no body.
        return mPostParams;
    }
}
