/*
 * Callback that receives a selected wheel item's position as an int.
 */
package com.lanbetia.moveyb.Common.View.wheelview;

/**
 * 滚轮选择结果回调。
 */
public interface IWheelViewResult {
    void getItemPosition(int position);
}
