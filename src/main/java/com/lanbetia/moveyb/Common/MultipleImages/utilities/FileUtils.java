/*
 * Creates a new empty .jpg file for a photo, choosing the folder by the storage state.
 */
package com.lanbetia.moveyb.Common.MultipleImages.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 新建一个空的 .jpg 文件给相机写入照片：存储卡可用时放在公共的 Pictures 目录（之后能在图片选择中看到），
     * 否则放在应用的缓存目录。
     */
    public static File createTmpFile(Context context) throws IOException {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            // Missing parent directories are created as well.
            dir.mkdirs();
        }
        // The name is IMG_ plus a yyyyMMdd_HHmmss stamp; createTempFile adds random digits before
        // .jpg, so two calls in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", dir);
    }
}
