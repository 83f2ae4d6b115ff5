// Stand-in for btwo androidlibrary's GToast: long and short toasts.
package com.btwo.androidlibrary.common;

import android.content.Context;
import android.widget.Toast;

public class GToast {

    public static void showL(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showS(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
