package com.tordatia.utils;

import android.content.pm.PackageManager;

import com.btwo.androidlibrary.common.GLog;

public class PermissionUtils {

    //日志
    private static final String TAG =PermissionUtils.class.getSimpleName();

    /**
     * 权限检查方法，false代表没有该权限，ture代表有该权限
     * 检查权限
     */
    public  static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        boolean result = false;
        if (grantResults.length < 1) {
            return result;
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (int grantResult : grantResults) {
            GLog.e(TAG,grantResult+"===========");
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return result;
            }
        }
        result = true;
        return result;
    }
}
