/*
 * Application class that keeps a static reference to itself and stores screen metrics into Env at
 * startup. It also opens the greenDAO database the first time a session is asked for. Other
 * classes call getInstance when they need a Context, such as the network interceptor and
 * FileUtils.
 */
package com.tordatia.sharedpower;

import android.app.Application;
import android.util.DisplayMetrics;

import com.tordatia.common.Constant;
import com.tordatia.common.Env;
import com.tordatia.greendao.dao.DaoMaster;
import com.tordatia.greendao.dao.DaoSession;

public class MyApplication extends Application {
    private static MyApplication instance;
    private DaoSession daoSession;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        // 屏幕参数
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Env.screenWidth = dm.widthPixels;
        Env.screenHeight = dm.heightPixels;
        Env.density = dm.density;
        // Looks up the system status bar height by resource name; Env.statusBarHeight is left
        // unchanged when the resource is not found.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            Env.statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
    }

    /**
     * 数据库会话，首次使用时打开
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            // DevOpenHelper drops and recreates all tables whenever the schema version changes.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, Constant.DB_NAME);
            // The first call opens a writable database on the calling thread and builds a
            // Session-scoped DaoSession, which later calls reuse.
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
