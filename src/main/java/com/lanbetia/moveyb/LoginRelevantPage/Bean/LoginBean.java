/*
 * Holds the user fields returned by a successful registration request, which
 * AccountInfoBuilder.updateAccount copies into the stored AccountInfoBean.
 */
package com.lanbetia.moveyb.LoginRelevantPage.Bean;

/**
 * <P>description: 登入时用户bean</p>
 */

public class LoginBean {
    public String userId;
    public String name;
    public String image;
    public String sex;
    public String hxname;
    public String hxpassword;
    public String birthday;
    public String referral;
    public String activity;
}
