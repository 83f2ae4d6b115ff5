package com.tordatia.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tordatia.common.Env;

public class CustomPopWindow extends PopupWindow {

    /**
     * Buffer reused for getLocationOnScreen. It is only refreshed when direction is "above" or
     * "below", so any other value reuses the previous position, or 0,0 on first use.
     */
    private int[] location = new int[2];

    public CustomPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * @param v              居中对齐的锚点view,即popWindow以这个view中心对齐
     * @param direction      ： below、above  :popWindow在v的上方显示还是下方显示
     * @param verticalOffset ：偏移数值
     */
    public void showPopWindow(View v, String direction, int verticalOffset) {
        // Acts as a toggle: calling this while the window is showing dismisses it instead of
        // moving it.
        if (isShowing()) {
            dismiss();
        } else {
            // direction must not be null. A null direction throws here.
            if (direction.equals("above")) {
                v.getLocationOnScreen(location);
                // With Gravity.NO_GRAVITY, x and y are measured from the top-left. x puts the
                // popup's right edge at the anchor's centre: anchor at 100 with width 200
                // and popup width 150 gives 50.
                showAtLocation(v, Gravity.NO_GRAVITY,
                        location[0] + v.getWidth() / 2 - getWidth(),
                        location[1] - getHeight()
                );
            } else if (direction.equals("below")) {
                v.getLocationOnScreen(location);
            }
            // y is the anchor's bottom edge plus verticalOffset. For example, top 300, height 80 and
            // verticalOffset 10 gives 390.
            showAtLocation(v, Gravity.NO_GRAVITY,
                    location[0] + v.getWidth() / 2 - getWidth(),
                    location[1] + v.getHeight() + verticalOffset
            );
        }
    }

    /**
     * @param v                居中对齐的锚点view,即popWindow以这个view中心对齐
     * @param direction        ： below、above上方显示还是下方显示
     * @param verticalOffset   ：上下偏移数值
     * @param horizontalOffset ：水平偏移数值
     */
    public void showPopWindow(View v, String direction, int verticalOffset, int horizontalOffset) {
        // Places the popup as the three-argument overload does, shifted sideways by
        // horizontalOffset.
        if (isShowing()) {
            dismiss();
        } else {
            if (direction.equals("above")) {
                v.getLocationOnScreen(location);
                showAtLocation(v, Gravity.NO_GRAVITY,
                        location[0] + v.getWidth() / 2 - getWidth() + horizontalOffset,
                        location[1] - getHeight()
                );
            } else if (direction.equals("below")) {
                v.getLocationOnScreen(location);
            }
            showAtLocation(v, Gravity.NO_GRAVITY,
                    location[0] + v.getWidth() / 2 - getWidth() + horizontalOffset,
                    location[1] + v.getHeight() + verticalOffset
            );
        }
    }

    public static class Builder {

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param rootView       加载的布局
         * @param width          popWindow宽度
         * @param height         popWindow高度
         */
        public CustomPopWindow create(View rootView,
                                      int width, int height) {


            CustomPopWindow popWindow = new CustomPopWindow(rootView, width, height);
            // Outside touches dismiss the popup, and focusable lets it take the Back key. A
            // background drawable is set because PopupWindow only handles outside touches and Back
            // when it has a background.
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());

            return popWindow;
        }

        /**
         * @param rootView       加载的布局
         * @param widthRange     宽度的百分比
         * @param height         高度
         */
        public CustomPopWindow create(View rootView,
                                      float widthRange, int height) {

            // A widthRange of 0 or less falls back to WRAP_CONTENT. Otherwise the width is that
            // fraction of Env.screenWidth, for example 0.5 × 1080 = 540.
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (widthRange > 0)
                width = (int) (Env.screenWidth * widthRange);

            CustomPopWindow popWindow = new CustomPopWindow(rootView, width, height);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());

            return popWindow;
        }
    }
}
