/*
 * Stores strings in the data_cache preferences file; getInstance builds a new wrapper on each
 * call.
 */
package com.norridex.lib.commom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值缓存（如聊天草稿），退出应用后仍保留。
 */
public class DataCache {

    private final SharedPreferences preferences;

    private DataCache(Context context) {
        preferences = context.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
    }

    /**
     * Every instance reads the same preferences file of the application.
     */
    public static DataCache getInstance(Context context) {
        return new DataCache(context.getApplicationContext());
    }

    /**
     * 没有时为空串（调用方直接拿去显示或解析表情）。
     */
    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void put(String key, String value) {
        // apply saves in the background; a get right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        // After removal, get returns the empty string again.
        preferences.edit().remove(key).apply();
    }
}
