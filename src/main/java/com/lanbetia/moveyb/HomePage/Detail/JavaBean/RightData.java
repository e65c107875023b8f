/*
 * Public-field holder for a list of comments, each with time, image, name and content as Strings.
 */
package com.lanbetia.moveyb.HomePage.Detail.JavaBean;

import java.util.List;

/**
 *  movie的评论统筹
 */

public class RightData {
    public static class OneMovieComment {
        public String time;
        public String image;
        public String name;
        public String content;
    }

    public List<OneMovieComment> moviecomment;
}
