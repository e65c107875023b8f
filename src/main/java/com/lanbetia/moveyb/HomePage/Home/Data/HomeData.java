/*
 * Gson model of the home screen response: three lists of nested bean types whose fields are all
 * Strings, filled by field name when HomeDataManager parses JSON.
 */
package com.lanbetia.moveyb.HomePage.Home.Data;

import java.util.List;

/**
 * Home主页的模型
 */
public class HomeData {


    public static class BannerBean {
        public String image;
        public String link;
    }

    public static class BestmovieBean {
        public String icon;
        public String name;
        public String subtitle;
        public String link;
    }
    public static class RecommendBean {
        public String dealcount;
        public String score;
        public String icon;
        public String movieId;
        public String commentcount;
        public String name;
        public String subtitle;
    }

        /**
         * Any list that is absent from the JSON stays null after parsing.
         */
        public List<BannerBean> advertisement;
        public List<BestmovieBean> bestactivity;
        public List<RecommendBean> recommendmovie;

}
