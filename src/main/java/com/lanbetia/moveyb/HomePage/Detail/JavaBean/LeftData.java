/*
 * Public-field model of one movie's details, with a nested image-and-link pair type;
 * numeric-looking values such as score and commentcount are Strings. DetailHandler.getHeadLayout
 * reads icon, name, stage, commentcount and score from it.
 */
package com.lanbetia.moveyb.HomePage.Detail.JavaBean;

import java.util.List;

/**
 *  电影的详细详情
 */

public class LeftData {
    public static class OneMovieValue {
        public String image;
        public String link;
    }

    public String movieId;
    public String team;
    public String isstock;
    public String icon;
    public String name;
    public String userscore;
    public String score;
    public String dealcount;
    public String commentcount;
    public String[] image;
    public String relevant;
    public List<OneMovieValue> movievalue;
    public String introduction;
    public String stage;

}
