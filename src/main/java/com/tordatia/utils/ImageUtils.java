/*
 * Loads network images into ImageView widgets through Glide, with each request tied to the view's
 * own context; the header variant adds a gallery icon while loading and on failure, and turns off
 * the fade.
 */
package com.tordatia.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide）
 */
public class ImageUtils {

    public static void display(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 头像：圆形控件不做渐变动画
     */
    public static void displayHeader(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url)
                .placeholder(android.R.drawable.ic_menu_gallery)
                .error(android.R.drawable.ic_menu_gallery)
                .dontAnimate()
                .into(imageView);
    }
}
