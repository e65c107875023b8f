/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMCallBack (the Easemob SDK and its chat service
 * are not available here). Written for this project from its callers: a plain stand-in.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
