/*
 * Payload of the agree-friend response, holding one string, hxstauts, which the adapter never
 * reads.
 */
package com.lanbetia.moveyb.Discover.FriendDetail.Bean;

/**
 * AgreeBean
 */

public class AgreeBean {
    public String hxstauts;
}
