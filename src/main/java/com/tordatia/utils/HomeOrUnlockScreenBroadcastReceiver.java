/*
 * Broadcast receiver that reports screen-on, screen-off, unlock and home-key events to a
 * ScreenStateListener. startObserver stores the listener and registers the receiver on the stored
 * Context. endObserver unregisters it, and must be called only after startObserver.
 */
package com.tordatia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听亮屏、锁屏、解锁和Home键
 */
public class HomeOrUnlockScreenBroadcastReceiver extends BroadcastReceiver {

    private Context mContext;
    private ScreenStateListener mScreenStateListener;

    public HomeOrUnlockScreenBroadcastReceiver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each action maps to one listener method; other system-dialog closes, with a reason other
        // than homekey, are ignored.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mScreenStateListener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mScreenStateListener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            mScreenStateListener.onUserPresent();
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)
                && "homekey".equals(intent.getStringExtra("reason"))) {
            mScreenStateListener.onHomePressed();
        }
    }

    public void startObserver(ScreenStateListener listener) {
        // The listener is stored before registering, so it is in place when the first broadcast
        // arrives.
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(this, filter);
    }

    public void endObserver() {
        // Android throws IllegalArgumentException when the receiver is not registered at this
        // point.
        mContext.unregisterReceiver(this);
    }

    public interface ScreenStateListener {
        void onUserPresent();

        void onScreenOn();

        void onScreenOff();

        void onHomePressed();
    }
}
