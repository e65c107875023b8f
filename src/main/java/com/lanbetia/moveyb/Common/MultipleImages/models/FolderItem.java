package com.lanbetia.moveyb.Common.MultipleImages.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹：名字、路径、封面（第一张图）和其中的图片
 */
public class FolderItem {
    public String name;
    public String path;
    public String coverImagePath;
    public List<ImageItem> mImages = new ArrayList<ImageItem>();

    public FolderItem(String name, String path, String coverImagePath) {
        this.name = name;
        this.path = path;
        this.coverImagePath = coverImagePath;
    }
}
