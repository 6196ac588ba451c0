/*
 * Stand-in for the AR SDK's common utilities (com.talvaro.insight.comlibs, not served): JSON to
 * and from objects through one Gson.
 */
package com.talvaro.insight.comlibs.utils.ezgson;

import com.google.gson.Gson;

public class EzJson {
    private static final Gson GSON = new Gson();

    public static String serialize(Object src) {
        return GSON.toJson(src);
    }

    public static <T> T deserialization(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
