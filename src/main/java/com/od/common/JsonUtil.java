/*
 * Turns objects into JSON with one shared Gson instance, which is safe to reuse across threads.
 */
package com.od.common;

import com.google.gson.Gson;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
