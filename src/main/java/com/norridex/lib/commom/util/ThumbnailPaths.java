/*
 * Builds a thumbnail path by inserting "_s" before the last dot, so "a/b.jpg" becomes "a/b_s.jpg".
 */
package com.norridex.lib.commom.util;

/**
 * 缩略图路径获取
 */
public class ThumbnailPaths {

    public static String getThumbnailUrl(String url) {
        if (StringUtil.isNotEmpty(url)) {
            int i = url.lastIndexOf(".");
            // A non-empty value without any dot yields "", while input failing isNotEmpty is
            // returned unchanged.
            if (i == -1) url = "";
            else {
                String str1 = url.substring(0, i);
                String str2 = url.substring(i);
                url = new StringBuilder(str1).append("_s").append(str2).toString();
            }
        }
        return url;
    }
}
