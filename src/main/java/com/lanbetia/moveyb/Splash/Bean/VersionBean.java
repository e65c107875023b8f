/*
 * Holds a single public version string as a plain data holder.
 */
package com.lanbetia.moveyb.Splash.Bean;

/**
 *
 * 版本
 */
public class VersionBean {

    public String version;

}
