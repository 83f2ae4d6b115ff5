/*
 * Reads and writes single string or int values, and clears whole files, in private
 * SharedPreferences files named by the caller; each call fetches the file from the context again.
 */
package com.tordatia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，file 为文件名
 */
public class SharedPreferenceUtils {

    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String file, String key, String defValue) {
        return get(context, file).getString(key, defValue);
    }

    public static int getPreference(Context context, String file, String key, int defValue) {
        return get(context, file).getInt(key, defValue);
    }

    /**
     * Writes use apply, so memory is updated at once and disk in the background; a read straight
     * after already sees the new value.
     */
    public static void setPreferences(Context context, String file, String key, String value) {
        get(context, file).edit().putString(key, value).apply();
    }

    public static void setPreferences(Context context, String file, String key, int value) {
        get(context, file).edit().putInt(key, value).apply();
    }

    public static void clearPreference(Context context, String file) {
        get(context, file).edit().clear().apply();
    }
}
