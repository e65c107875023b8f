/*
 * Callback for AccountInfoBuilder.getNowLoginAccountMap: doUserMap receives a userId parameter
 * map, and doFinish runs otherwise.
 */
package com.lanbetia.moveyb.LoginRelevantPage.Listener;

import java.util.Map;

/**
 * <P>description: 请求用户信息
 */

public interface UserMapListener {
    void doUserMap(Map<String, String> map);
    void doFinish();
}
