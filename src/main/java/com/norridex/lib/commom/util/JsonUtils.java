/*
 * Converts between objects and JSON text through one shared Gson instance, which Gson documents as
 * thread-safe. jsonToList builds a parameterized List type from the element class, so the elements
 * come back as that class rather than as generic maps.
 */
package com.norridex.lib.commom.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 转换（Gson，按字段读写，与 Retrofit 的转换器相同）
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 空文本时为空列表。
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        if (StringUtil.isBlank(json)) {
            return new ArrayList<T>();
        }
        List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        // Gson returns null for the literal text "null", and that case also becomes an empty list.
        return list != null ? list : new ArrayList<T>();
    }
}
