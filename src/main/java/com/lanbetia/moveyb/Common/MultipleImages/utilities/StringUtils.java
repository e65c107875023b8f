/*
 * Returns the text after the last '/' in a path, or an empty string for null or empty input; for
 * example, "/sdcard/DCIM/a.jpg" gives "a.jpg".
 */
package com.lanbetia.moveyb.Common.MultipleImages.utilities;

/**
 * 字符串工具类
 */

public class StringUtils {

    public static String getLastPathSegment(String content) {
        String lastname = "";
        if (null != content && content.length() != 0) {
            // split drops trailing empty strings, so "dir/sub/" gives "sub", while "/" gives no
            // segments at all and the result stays empty.
            String[] segments = content.split("/");
            if (segments.length > 0) {
                lastname = segments[segments.length - 1];
            }
        }
        return lastname;
    }

}
