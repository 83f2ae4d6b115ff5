/*
 * Checks the server for a newer build, asks the user to update, downloads the package and hands it
 * to the system installer. checkIsHasUpdate passes the version data to showUpdateDialog, which
 * records force. Its positive button calls download, which streams the file on a worker thread,
 * reports progress through sendProgress and posts install back to the main thread. force and
 * forceDialog are shared by these steps, so showUpdateDialog has to run before download. UI work
 * from the worker thread goes through mainHandler.
 */
package com.tordatia.autoupdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.common.Constant;
import com.tordatia.networks.AppApi;
import com.tordatia.networks.DownLoadApi;
import com.tordatia.sharedpower.BuildConfig;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.ProviderUtil;
import com.tordatia.utils.UIToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Subscriber;

/**
 * 版本检测与更新：查询最新版本，有新版本时提示，下载安装包并打开安装。
 * 下载进度通过 mandatory_updating_action 广播（extras: force、update_progress）通知首页；
 * 强制更新时拒绝更新或开始安装都会发送 forceupdate_action 关闭首页。
 * 版本数据 data: {versionCode, versionName, downloadUrl, force("0"/"1"), memo}
 */
public class AutoUpdateManager {

    private static final String TAG = "AutoUpdateManager";

    private Context mContext;
    private boolean isShowLatest;//为true时，已是最新版本也提示
    /**
     * Holds the force value from the latest dialog; only "1" counts as forced, and sendProgress
     * copies it into every broadcast.
     */
    private String force = "0";
    private ProgressDialog forceDialog;//强制更新时的下载进度
    /**
     * Bound to the main looper so the download thread can touch dialogs and start the installer.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public AutoUpdateManager(Context context, boolean isShowLatest) {
        this.mContext = context;
        this.isShowLatest = isShowLatest;
    }

    public void checkIsHasUpdate() {
        Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "版本检测失败", e);
            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {
                // A nonzero rcode or missing data ends the check with only a log entry, and the
                // user sees nothing even when isShowLatest is true.
                if (baseObjPo.getRcode() != 0 || baseObjPo.getData() == null) {
                    Log.e(TAG, "版本检测失败: " + baseObjPo.getRinfo());
                    return;
                }
                // data arrives as an untyped object, so it is written back to JSON and reparsed in
                // order to read fields by name.
                JSONObject version = JSON.parseObject(JSON.toJSONString(baseObjPo.getData()));
                // getIntValue yields 0 when versionCode is absent, so such a reply never counts as
                // newer. A value of 42 against a build code of 41 opens the dialog.
                if (version.getIntValue("versionCode") > BuildConfig.VERSION_CODE) {
                    showUpdateDialog(version);
                } else if (isShowLatest) {
                    UIToast.showBaseToast(mContext, "当前已是最新版本", R.style.AnimationToast);
                }
            }
        };
        // Results arrive on the subscriber above, and failures only reach the log.
        AppApi.versions(subscriber, BuildConfig.FLAVOR);
    }

    private void showUpdateDialog(final JSONObject version) {
        force = version.getString("force");
        // Calling equals on the literal handles a null force, which counts as not forced.
        final boolean isForce = "1".equals(force);
        // The dialog cannot be dismissed by Back, so the user must pick one of the two buttons.
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + version.getString("versionName"))
                .setMessage(version.getString("memo"))
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(version.getString("downloadUrl"));
                    }
                })
                .setNegativeButton(isForce ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining a forced update asks the home page, through
                        // forceupdate_action, to close. Declining an optional one only dismisses
                        // the dialog.
                        if (isForce) {
                            mContext.sendBroadcast(new Intent("forceupdate_action"));
                        }
                    }
                })
                .show();
    }

    private void download(final String url) {
        // 第一次广播让首页显示进度框（非强制更新）
        sendProgress(0);
        // Forced updates show their own blocking progress dialog. Optional ones rely on the home
        // page's progress view, which the broadcasts drive.
        if ("1".equals(force)) {
            forceDialog = new ProgressDialog(mContext);
            forceDialog.setTitle("正在下载...");
            forceDialog.setCancelable(false);
            forceDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            forceDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute blocks, which is why the request runs on this worker thread and not
                    // on the main thread.
                    Response<ResponseBody> response = DownLoadApi.service.downloadFileWithDynamicUrlASync(url).execute();
                    if (!response.isSuccessful()) {
                        downloadFailed(new Exception("HTTP " + response.code()));
                        return;
                    }
                    ResponseBody body = response.body();
                    // A fixed name in the cache directory means each download overwrites the last
                    // one.
                    final File apk = new File(mContext.getCacheDir(), "shared-power.apk");
                    long total = body.contentLength();
                    long done = 0;
                    int last = 0;
                    byte[] buffer = new byte[8192];
                    int len;
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // Percent is computed in long arithmetic before the cast, so 1,000,000 of
                        // 4,000,000 bytes gives 25. A length that is not positive keeps it at 0,
                        // so no progress is sent.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Only rising values below 100 are sent, so at most 99 updates go out and
                        // 100 is left for install.
                        if (progress > last && progress < 100) {
                            last = progress;
                            sendProgress(progress);
                        }
                    }
                    out.close();
                    in.close();
                    // Installation starts an activity and touches dialogs, so it is posted to the
                    // main thread once the file is fully written and closed.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                } catch (Exception e) {
                    // Any network or I/O failure ends here, and no install is attempted.
                    downloadFailed(e);
                }
            }
        }).start();
    }

    // 下载失败只记录日志，并关闭强制更新的进度框
    private void downloadFailed(Exception e) {
        Log.e(TAG, "下载失败", e);
        // Runs on the worker thread, so dismissing the dialog is posted to the main thread.
        if (forceDialog != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    forceDialog.dismiss();
                }
            });
        }
    }

    /**
     * Called from both the main and the worker threads. The broadcast goes out directly, while the
     * dialog update is posted to the main thread.
     */
    private void sendProgress(final int progress) {
        Intent intent = new Intent(Constant.MANDATORY_UPDATING_ACTION);
        intent.putExtra("force", force);
        intent.putExtra("update_progress", progress);
        mContext.sendBroadcast(intent);
        if (forceDialog != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    forceDialog.setProgress(progress);
                }
            });
        }
    }

    private void install(File apk) {
        // The file is shared through the app's FileProvider authority, and the read grant lets the
        // installer open it.
        Uri uri = FileProvider.getUriForFile(mContext, ProviderUtil.getFileProviderName(mContext), apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows mContext to be a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
        // The final 100 is sent only after the installer has been launched.
        sendProgress(100);
        // For a forced update the dialog closes and forceupdate_action asks the home page to close
        // while installation proceeds.
        if (forceDialog != null) {
            forceDialog.dismiss();
            mContext.sendBroadcast(new Intent("forceupdate_action"));
        }
    }
}
