/*
 * Holds a user's holdings response: a total asset string and one PostionBean per movie with its
 * name, price and count. All values are strings read by JSON key and exposed only through getters.
 */
package com.lanbetia.moveyb.MinePage.NetPosition.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓（wyz/trade/getuserstock 的 data）：资产总额和每部影片一行，字段名即 JSON 键名。
 */
public class TransactionNetPositionBean {

    private String asset;
    /**
     * 默认为空的 ArrayList，调用者直接 isEmpty/addAll。
     */
    private List<PostionBean> postion = new ArrayList<PostionBean>();

    public String getAsset() {
        return asset;
    }

    public List<PostionBean> getPostion() {
        return postion;
    }

    public static class PostionBean {
        private String movieName;
        /**
         * Price and count stay strings, and callers parse them.
         */
        private String price;
        private String count;

        public String getMovieName() {
            return movieName;
        }

        public String getPrice() {
            return price;
        }

        public String getCount() {
            return count;
        }
    }
}
