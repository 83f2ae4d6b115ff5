/*
 * Checks connectivity through the application instance; when offline it shows a toast and returns
 * true, so callers skip their request on true.
 */
package com.tordatia.utils;

import com.tordatia.sharedpower.MyApplication;
import com.tordatia.sharedpower.R;

/**
 * @desc: 未联网时 页面重新加载提示
 */

public class NotNetworkTipsUtils {
    /**
     * 无网络时提示，并返回true
     * @return
     */
    public static boolean firstTip(){
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            UIToast.showBaseToast(MyApplication.getInstance(), "当前无网络，连网后再重试", R.style.AnimationToast);
            return true;
        }
        return false;
    }
}
