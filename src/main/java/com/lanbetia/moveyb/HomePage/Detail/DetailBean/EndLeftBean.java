/*
 * Public-field data holder with no behavior or validation; every field is a String, a String array
 * or a list of Strings, and any of them can be null.
 */
package com.lanbetia.moveyb.HomePage.Detail.DetailBean;

import java.util.List;

/**
 * 最终的模型Bean（左侧）
 */
public  class EndLeftBean {
    public String team;
    public String introduction;
    public String relevant;
    public String[] image;
    public String type;
    public String Infromationcontent;
    public String Infromationtime;
    public String Infromationimage;
    public String Infromationlink;
    public List<String> OneMovieValueImage;
    public List<String> OneMovieValuelink;    // movievalue link

}
