/*
 * A display name with its images; the selector fills mImages newest first and shows the list's
 * size in the spinner.
 */
package com.lanbetia.moveyb.Common.MultipleImages.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹：名字和其中的图片
 */
public class FolderItem {
    public String name;
    public List<ImageItem> mImages = new ArrayList<ImageItem>();

    public FolderItem(String name) {
        this.name = name;
    }
}
