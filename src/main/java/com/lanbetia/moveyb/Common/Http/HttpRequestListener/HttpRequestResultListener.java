/*
 * Callback pair: success gets the parsed JSON object, and failure gets only an error message
 * string.
 */
package com.lanbetia.moveyb.Common.Http.HttpRequestListener;

import org.json.JSONObject;

public interface HttpRequestResultListener {

    public void doSuccess(JSONObject data);
    public void doFail(String errorMsg);

}
