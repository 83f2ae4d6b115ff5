// Stand-in for btwo androidlibrary's GLog: logging over android.util.Log.
package com.btwo.androidlibrary.common;

import android.util.Log;

public class GLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
