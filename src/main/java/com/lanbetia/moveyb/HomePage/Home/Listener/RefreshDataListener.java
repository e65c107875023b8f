package com.lanbetia.moveyb.HomePage.Home.Listener;

/**
 * Callbacks around one refresh: a start signal, then the result with its success flag and time.
 */
public interface RefreshDataListener<T> {

    /**
     * 执行刷新操作的回调
     */
    void onStartRefresh();

    /**
     * 执行刷新操作完成时的回调
     */
    void onFinishRefresh(boolean isSuccess, T data, long dataTime);

}
