/*
 * Widens the strip from which a DrawerLayout's left drawer can be dragged open by writing, through
 * reflection, the edge size of its left ViewDragHelper.
 */
package com.tordatia.utils;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;

import com.tordatia.common.Env;

import java.lang.reflect.Field;

/**
 * @desc: 修改侧边抽屉侧滑范围
 */

public class DrawerLayoutUtils {

    /**
     * 边缘宽度 = screenWidth - 侧滑页宽度
     *
     * @param act
     * @param drawerLayout
     * @param displayWidthPercentage
     */
    public static void setDrawerLeftEdgeSize(Activity act, DrawerLayout drawerLayout, float displayWidthPercentage) {
        // Either argument null leaves the drawer untouched.
        if (act == null || drawerLayout == null) return;
        try {
            // 找到 ViewDragHelper 并设置 Accessible 为true
            Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            // The fields are private; if either one is absent, the caught exception leaves the
            // default edge in place.
            leftDraggerField.setAccessible(true);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);
            // 找到 edgeSizeField 并设置 Accessible 为true
            Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);
            // Example: with screenWidth 1080 and dip2px returning 195 for 65 dp, the target edge
            // is 885.
            int targetEdgeSize = Env.screenWidth - DensityUtil.dip2px(act, 65);
            // Math.max only ever widens the edge, never narrowing the default.
            edgeSizeField.setInt(leftDragger, Math.max(edgeSize, targetEdgeSize));
        } catch (Exception e) {
        }
    }
}
