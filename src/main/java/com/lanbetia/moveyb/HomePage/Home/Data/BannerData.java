/*
 * Collects home banner entries, each holding an image URL and a second URL, in a list that is
 * created on the first add.
 */
package com.lanbetia.moveyb.HomePage.Home.Data;

import com.lanbetia.moveyb.HomePage.Home.HomeDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  首页轮播图数据
 */

public class BannerData implements HomeDataManager.Data {
    private List<OneBannerData> mBanners;

    /**
     * Null entries are ignored, so the list is created only when there is something to add.
     */
    public void addBanner(OneBannerData data) {
        if (data != null) {
            if (mBanners == null) {
                mBanners = new ArrayList<OneBannerData>();
            }
            mBanners.add(data);
        }
    }

    /**
     * Returns the live list rather than a copy, and returns null until the first non-null add;
     * isEmpty covers both cases.
     */
    public List<OneBannerData> getBannerData() {
        return mBanners;
    }

    /**
     * Returns true both before any add and when the list is empty.
     */
    public boolean isEmpty() {
        return mBanners == null || mBanners.isEmpty();
    }

    public static class OneBannerData {
        private String mImageUrl, mAmcUrl;

        /**
         *  轮播图的url和图片的地址
         * @param imageUrl
         * @param amcUrl
         */
        public OneBannerData(String imageUrl, String amcUrl) {
            mImageUrl = imageUrl;
            mAmcUrl = amcUrl;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public String getAmcUrl() {
            return mAmcUrl;
        }
    }
}
