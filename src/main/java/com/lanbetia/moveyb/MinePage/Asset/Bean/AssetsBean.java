/*
 * Holds the asset reply, which is one total share count kept as a string.
 */
package com.lanbetia.moveyb.MinePage.Asset.Bean;

public class AssetsBean {
    public String stockcount;//总股份
}
