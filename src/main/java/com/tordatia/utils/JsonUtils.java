/*
 * Turns a JSON string into an instance of the given class, making a new Gson for each call.
 */
package com.tordatia.utils;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
