package com.tordatia.common;

/**
 *
 * 页面功能：显示参数
 *
 */
public class Env {
    /**
     * 状态栏高度
     */
    public static int statusBarHeight;
    /**
     * 屏幕宽度
     */
    public static int screenWidth;
    /**
     * 屏幕高度
     */
    public static int screenHeight;
    /**
     * 像素密度
     */
    public static float density;
}
