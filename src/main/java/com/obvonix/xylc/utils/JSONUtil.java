/*
 * Keeps one Gson inside a lazily created shared JSONUtil and forwards parsing and serialization to
 * it.
 */
package com.obvonix.xylc.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson解析工具
 */
public class JSONUtil {
    /**
     * Created on the first instance() call and reused by every later call.
     */
    private static JSONUtil instance;
    private Gson gson = new Gson();

    public static JSONUtil instance() {
        if (instance == null) {
            instance = new JSONUtil();
        }
        return instance;
    }

    /**
     * 解析JSON数组，type如new TypeToken&lt;List&lt;Bean&gt;&gt;(){}.getType()
     */
    public <T> List<T> parseJSONList(String json, Type type) {
        // The List<T> result is an unchecked cast, and element types come only from the given
        // Type.
        return gson.fromJson(json, type);
    }

    public <T> T parseJSONToObject(String json, Class<T> cls) {
        // Gson returns null for null or empty input instead of throwing.
        return gson.fromJson(json, cls);
    }

    /**
     * 对象转JSON文本
     */
    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
