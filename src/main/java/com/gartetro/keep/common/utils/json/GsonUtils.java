/*
 * Converts objects to and from JSON through one shared Gson instance, returning null instead of
 * throwing when the text cannot be parsed.
 */
package com.gartetro.keep.common.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson 工具类；解析失败时返回 null
 */
public class GsonUtils {

    /**
     * A plain Gson with default settings; Gson instances are thread-safe, so one instance serves
     * every caller.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only JsonParseException and its subclasses, such as malformed syntax, are caught;
            // the stack trace is printed and null returned.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
