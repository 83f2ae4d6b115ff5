/*
 * View that blinks once setStart is called, switching its alpha between 1 and 0.2 every 300 ms on
 * a Handler of the thread that created it. setStop, which also runs on detach, cancels the loop
 * and leaves the view fully opaque.
 */
package com.tordatia.widget.gif;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * 寻灯闪烁动画：开始后每300毫秒切换一次透明度（代替GIF播放）
 */
public class TypegifView extends View {

    private static final int INTERVAL = 300;

    private final Handler handler = new Handler();
    private boolean bright = true;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            bright = !bright;
            setAlpha(bright ? 1f : 0.2f);
            // The runnable reposts itself, so the blinking continues until removeCallbacks cancels
            // it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public TypegifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStart() {
        // Removing any pending run first stops repeated setStart calls from running two loops at
        // once.
        handler.removeCallbacks(blink);
        handler.postDelayed(blink, INTERVAL);
    }

    public void setStop() {
        handler.removeCallbacks(blink);
        bright = true;
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setStop();
    }
}
