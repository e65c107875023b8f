/*
 * One row of the list that PopularizeActivity loads, held as four public string fields.
 */
package com.lanbetia.moveyb.MinePage.Popularize.Bean;

public class PopuplarizeBean {
    public String userId;
    public String userName;
    public String image;
    public String asset;
}
