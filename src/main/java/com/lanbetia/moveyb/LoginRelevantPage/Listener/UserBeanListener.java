/*
 * Callback for AccountInfoBuilder.getNowLoginAccountUser: doUserid receives the logged-in account,
 * and doFinish runs when none is found.
 */
package com.lanbetia.moveyb.LoginRelevantPage.Listener;

import com.lanbetia.moveyb.LoginRelevantPage.Util.AccountInfoBean;

/**
 * <P>description:  请求用户信息
 */

public interface UserBeanListener {
    void doUserid(AccountInfoBean accountInfoBean);
    void doFinish();
}
