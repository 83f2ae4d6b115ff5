/*
 * Shows a horizontal progress dialog for an image upload while a subscription runs. The dialog is
 * built in the constructor from a weakly held Context, shown in onStart, driven by onProgress, and
 * dismissed on completion or error, while results go to an HttpOnNextListener. Its cancel button
 * unsubscribes, which stops delivery to this subscriber.
 */
package com.tordatia.networks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

/**
 * 处理了加载框显示逻辑
 */
public class ProgressUploadSubscriber<T> extends Subscriber<T> {
    //弱引用，避免内存泄露
    private WeakReference<Context> mActivity;

    private boolean cancel;

    private HttpOnNextListener mSubscriberOnNextListner;
    /**
     * Stays null if the Context was already collected at construction, in which case the show and
     * dismiss steps do nothing.
     */
    private ProgressDialog pd;

    public ProgressUploadSubscriber (HttpOnNextListener mSubscriberOnNextListener, Context context) {
        this.mSubscriberOnNextListner = mSubscriberOnNextListener;
        mActivity = new WeakReference<> (context);
        cancel = false;
        initProgressDialog ();
    }

    public ProgressUploadSubscriber (HttpOnNextListener mSubscriberOnNextListener, Context context, boolean cancel) {
        this.mSubscriberOnNextListner = mSubscriberOnNextListener;
        mActivity = new WeakReference<> (context);
        this.cancel = cancel;
        initProgressDialog ();
    }

    /**
     * Called when subscribing begins, before any item arrives, so the dialog appears before upload
     * progress starts.
     */
    @Override
    public void onStart () {
        showProgressDialog ();
    }

    /**
     * 初始化加载条
     */
    private void initProgressDialog () {
        Context context = mActivity.get ();
        if (pd == null && context != null) {
            pd = new ProgressDialog (context, AlertDialog.THEME_HOLO_LIGHT);
            pd.setButton (DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener () {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    onCancelProgress ();
                }
            });
            // Not cancelable means back presses and outside touches leave it open; the Cancel
            // button is the only way to abort from the dialog.
            pd.setCancelable (false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage ("图片上传");
        }
    }

    //更新上传进度
    public void onProgress(long progress, long total, boolean done) {
        // Both byte counts are narrowed to int, so they fit only up to 2,147,483,647; an upload of
        // 500,000 bytes gives max 500000 with progress counted in bytes.
        pd.setMax((int)total);
        pd.setProgress((int) progress);
    }

    /**
     * 显示加载条
     */
    private void showProgressDialog () {
        Context context = mActivity.get ();
        if (this.pd != null && context != null && !this.pd.isShowing ()) {
            this.pd.show ();
        }
    }

    /**
     * 隐藏
     */
    private void dismissProgressDialog () {
        if (this.pd != null && this.pd.isShowing ()) {
            this.pd.dismiss ();
        }
    }

    /**
     * 完成事件
     */
    @Override
    public void onCompleted () {
        dismissProgressDialog ();
    }

    /**
     * 对错误进行统一处理
     * 隐藏ProgressDialog
     *
     * @param e
     */
    @Override
    public void onError (Throwable e) {
        // If the Context is gone, neither the toast nor the dismissal happens; timeouts and failed
        // connections share one network message.
        Context context = mActivity.get ();
        if (context != null) {
            if (e instanceof SocketTimeoutException) {
                Toast.makeText (context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show ();
            } else if (e instanceof ConnectException) {
                Toast.makeText (context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show ();
            } else {
                Toast.makeText (context, "错误" + e.getMessage (), Toast.LENGTH_SHORT).show ();
                Log.i ("tag", "error----------->" + e.toString ());
            }
            dismissProgressDialog ();
        }
    }

    /**
     * 将onNext方法中的返回结果交给Activity或Fragment自己处理
     *
     * @param t 创建Subscriber时的泛型类型
     */
    @Override
    public void onNext (T t) {
        if (mSubscriberOnNextListner != null) {
            mSubscriberOnNextListner.onNext (t);
        }
    }

    /**
     * 取消ProgressDialog的时候，取消对observable的订阅，同时也取消了http请求
     */
    public void onCancelProgress () {
        // The check keeps a second tap from unsubscribing again.
        if (!this.isUnsubscribed ()) {
            this.unsubscribe ();
        }
    }
}
