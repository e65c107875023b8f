/*
 * Measures and empties the app's internal and external cache directories through the
 * application-wide context. getTotalCacheSize sums both trees with the recursive getFolderSize and
 * turns the byte count into a short label with getFormatSize. clearAllCache walks the same two
 * roots with deleteContents.
 */
package com.lanbetia.moveyb.Common;

import android.content.Context;

import com.lanbetia.moveyb.GAppliaction;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存(内部 cache 目录和外部 cache 目录)的大小统计与清除。
 */
public class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * 缓存总大小，如 "0B"、"12.0KB"、"1.2MB"
     */
    public static String getTotalCacheSize() throws Exception {
        Context context = GAppliaction.getAppContext();
        // The two sizes are added as raw bytes before formatting, so the label shows the combined
        // total.
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清空两个缓存目录的内容(目录本身保留)
     */
    public static void clearAllCache() {
        Context context = GAppliaction.getAppContext();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    // 外部缓存目录不可用时 getExternalCacheDir() 返回 null，按 0 计
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, and that subtree then counts
        // as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete fails on a non-empty directory;
                // the directory passed in is never deleted itself.
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // Each unit step divides by 1024: 1536 bytes gives "1.5KB" and 5242880 bytes gives
        // "5.0MB". Locale.US keeps a dot as the decimal mark.
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024);
    }
}
