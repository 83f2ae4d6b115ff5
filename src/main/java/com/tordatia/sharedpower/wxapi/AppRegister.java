/*
 * Broadcast receiver that, for any intent it receives, creates a WeChat API instance without an
 * app id and registers the app's id with it.
 */
package com.tordatia.sharedpower.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    /**
     * 日志
     */
    private final static String TAG = AppRegister.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The app id is passed to registerApp below rather than here.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
