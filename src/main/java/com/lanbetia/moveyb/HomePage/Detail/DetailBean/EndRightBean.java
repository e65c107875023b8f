/*
 * Public-field holder with no logic; all nine fields are Strings, so numeric-looking values such
 * as score stay as text.
 */
package com.lanbetia.moveyb.HomePage.Detail.DetailBean;

/**
 * 最终的模型Bean（右侧）
 */
public class EndRightBean {
    public String replyName;
    public String replyImage;
    public String replyContent;
    public String score;
    public String commentcount;
    public String movieId;
    public String type;
    public String userscore;
    public String replytTime;
}
