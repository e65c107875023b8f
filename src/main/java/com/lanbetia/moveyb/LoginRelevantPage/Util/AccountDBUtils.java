/*
 * Static helpers over an xUtils DbUtils database holding AccountInfoBean rows in table "User",
 * keyed by userId. Each call creates a DbUtils for the same file name. A DbException is printed
 * and swallowed, so lookups return null and writes simply do not happen.
 */
package com.lanbetia.moveyb.LoginRelevantPage.Util;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lanbetia.moveyb.GAppliaction;

public class AccountDBUtils {
    private static String tag = "user_db";
    /**
     * The one database file used by every method here.
     */
    private static String dbName = "lanbetia_manager.db";
    /**
     *function: 将账号添加或更新到数据库表中
     */
    public static void saveOrUpdateAccountToDb(AccountInfoBean accountInfoBean) {
        DbUtils utils = DbUtils.create(GAppliaction.getAppContext(), dbName);
        try {
            // Inserts the bean or replaces the row with the same @Id userId.
            utils.saveOrUpdate(accountInfoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static AccountInfoBean getLastLoginAccount() {
        DbUtils utils = DbUtils.create(GAppliaction.getAppContext(), dbName);
        // Sorts by lastLoginTime, newest first. findFirst therefore returns the most recently
        // stamped account, or null when the table is empty.
        Selector selector = Selector.from(AccountInfoBean.class).orderBy("lastLoginTime", true);
        AccountInfoBean accountInfoBean = null;
        try {
            accountInfoBean = utils.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return accountInfoBean;
    }

    public static AccountInfoBean queryAccountByUserId(String userId){
        AccountInfoBean accountInfoBean = null;
        DbUtils utils = DbUtils.create(GAppliaction.getAppContext(), dbName);
        try {
            // Returns null when no row has this userId.
            accountInfoBean = utils.findFirst(Selector.from(AccountInfoBean.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return accountInfoBean;
    }

    /**
     *function: 根据id删除用户数据
     */
    public static void deleteAccountByUserId(String userId) {
        DbUtils utils = DbUtils.create(GAppliaction.getAppContext(), dbName);
        try {
            // Looks the row up first; an unknown userId deletes nothing.
            AccountInfoBean accountInfoBean = utils.findFirst(Selector.from(AccountInfoBean.class).where("userId", "=", userId));
            if (accountInfoBean != null) {
                utils.delete(accountInfoBean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
