package com.lanbetia.moveyb.Common.MultipleImages.models;

/**
 * 一张图片：路径、文件名、修改时间
 */
public class ImageItem {
    public String path;
    public String name;
    public long time;

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
