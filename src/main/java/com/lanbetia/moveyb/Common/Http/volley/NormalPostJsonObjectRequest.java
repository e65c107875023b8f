package com.lanbetia.moveyb.Common.Http.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalPostJsonObjectRequest extends NormalPostJsonRequest<JSONObject>{


    /**
     * Uses GET when there are no post params, POST otherwise.
     *
     * @param url           URL of the request to make
     * @param postParams    Params to post, or null
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public NormalPostJsonObjectRequest(String url, Map<String, String> postParams, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Only a null map selects GET; an empty map still sends POST.
        this(postParams == null ? Method.GET : Method.POST, url, postParams, listener, errorListener);
    }



    /**
     * @param method        the request method
     * @param url           URL of the request to make
     * @param postParams    Params to post, or null
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public NormalPostJsonObjectRequest(int method, String url, Map<String, String> postParams, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, postParams, listener, errorListener);
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Decodes with the charset from the response headers and builds the cache entry from those
        // headers. Bad encoding or malformed JSON becomes a ParseError, which goes to the error
        // listener.
        Response<JSONObject> result = null;
        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }

        return result;
    }
}
