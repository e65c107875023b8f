/*
 * Callback pair that gets the same BaseBean<T> wrapper on both success and failure, so either path
 * can read the status, message and payload.
 */
package com.lanbetia.moveyb.Common.Http.HttpRequestListener;

import com.lanbetia.moveyb.Common.Http.BaseBean.BaseBean;

public interface HttpRequestListener<T> {
    public void doSuccess(BaseBean<T> result);
    public void doFail(BaseBean<T> result);
}
