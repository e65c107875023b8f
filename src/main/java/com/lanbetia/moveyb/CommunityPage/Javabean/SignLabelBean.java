package com.lanbetia.moveyb.CommunityPage.Javabean;

/**
 * 标签
 */
public class SignLabelBean {
    /**
     * 标签ID
     */
    public String movietypeid;

    /**
     * 标签名称
     */
    public String  name;
}
