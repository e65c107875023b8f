/*
 * Callbacks for refreshing a detail screen. One start signal is followed by separate completion
 * calls for the left upper part, the left lower information list and the right comment part, each
 * with its own success flag.
 */
package com.lanbetia.moveyb.HomePage.Home.Listener;

import com.lanbetia.moveyb.HomePage.Detail.JavaBean.InfromationData;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.LeftData;
import com.lanbetia.moveyb.HomePage.Detail.JavaBean.RightData;

import java.util.List;

public interface UIRefreshDetailListener<T> {

    /**
     * 开始刷新时的回调
     */
    void onStartRefresh();

    /**
     * 刷新电影左边条目完成回调
     */
    void onFinishLeftUpRefresh(boolean isSuccess, LeftData leftData);

    /**
     * 刷新信息完成回调
     */
    void onFinishLeftBottomRefresh(boolean isSuccess, List<InfromationData> result,LeftData leftData);

    /**
     * 刷新右边电影评论完成回调
     */
    void onFinishRightRefresh(boolean isSuccess, RightData rightData);

}
