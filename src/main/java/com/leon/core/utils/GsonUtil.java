/*
 * Static helpers around one shared Gson instance, which is thread-safe, for turning objects into
 * JSON and back.
 */
package com.leon.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 与对象互转
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String objectToString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for a null or empty text; malformed JSON throws JsonSyntaxException.
     */
    public static <T> T stringToObject(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> List<T> stringToListObject(String json, Class<T> cls) {
        // The runtime type List of cls makes each element a cls object; a plain List type would
        // give Gson's own map objects instead.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
