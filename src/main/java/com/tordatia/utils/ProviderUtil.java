/*
 * Gives the app's package name, and a FileProvider authority formed by appending ".fileprovider"
 * to a context's package name.
 */
package com.tordatia.utils;

import android.content.Context;

import com.tordatia.sharedpower.MyApplication;

public class ProviderUtil {
    /**
     * 获取当前应用包名
     * @return
     */
    public static String getPackageName() {
        // Uses the application singleton, so callers need no context.
        return MyApplication.getInstance().getPackageName();
    }

    /**
     * 获取外部分享provider name
     */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

}
