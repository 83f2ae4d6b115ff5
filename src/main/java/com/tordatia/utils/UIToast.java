/*
 * Shows a short toast whose window uses the given animation style, set through reflection on the
 * toast's private window parameters before it is shown.
 */
package com.tordatia.utils;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 带窗口动画的 Toast
 */
public class UIToast {

    public static void showBaseToast(Context context, String text, int animStyle) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // If the private fields cannot be found or read, the exception is ignored and the toast
        // still shows with its default animation.
        try {
            // 反射设置 Toast 窗口的动画样式
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field paramsField = tn.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            ((WindowManager.LayoutParams) paramsField.get(tn)).windowAnimations = animStyle;
        } catch (Exception e) {
        }
        toast.show();
    }
}
