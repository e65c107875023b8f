/*
 * Holds an image's absolute path and its last-modified time in milliseconds, which is used for
 * newest-first sorting.
 */
package com.lanbetia.moveyb.Common.MultipleImages.models;

/**
 * 一张图片：路径、修改时间
 */
public class ImageItem {
    public String path;
    public long time;

    public ImageItem(String path, long time) {
        this.path = path;
        this.time = time;
    }
}
