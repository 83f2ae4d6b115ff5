/*
 * An Rx subscriber that shows a non-cancelable loading dialog while a request runs and passes each
 * result to an HttpOnNextListener. The dialog is shown in onStart and dismissed in both
 * onCompleted and onError. Rx calls only one of these two, so each path has to hide the dialog
 * itself. Errors are shown as toasts, but only while the context can still be reached through the
 * weak reference.
 */
package com.tordatia.networks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

/**
 * 请求时显示加载框，结果交给 HttpOnNextListener
 */
public class ProgressSubscriber<T> extends Subscriber<T> {
    //弱引用，避免内存泄露
    private WeakReference<Context> mActivity;
    /**
     * May be null; results are then dropped without any call.
     */
    private HttpOnNextListener mSubscriberOnNextListner;
    private ProgressDialog pd;

    /**
     * 在主线程创建
     */
    public ProgressSubscriber(HttpOnNextListener mSubscriberOnNextListener, Context context) {
        this.mSubscriberOnNextListner = mSubscriberOnNextListener;
        mActivity = new WeakReference<>(context);
        pd = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
        pd.setCancelable(false);
        pd.setMessage("加载中...");
    }

    @Override
    public void onStart() {
        // The dialog is shown only while the context is still reachable, and never twice.
        if (mActivity.get() != null && !pd.isShowing()) {
            pd.show();
        }
    }

    private void dismissProgressDialog() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    /**
     * 统一处理错误，隐藏加载框
     */
    @Override
    public void onError(Throwable e) {
        Context context = mActivity.get();
        if (context != null) {
            // Timeouts and failed connections get a network message; every other error shows its
            // own message.
            if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "错误" + e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.i("tag", "error----------->" + e.toString());
            }
        }
        // Runs even when the context is gone, so the dialog is always asked to close.
        dismissProgressDialog();
    }

    @Override
    public void onNext(T t) {
        if (mSubscriberOnNextListner != null) {
            mSubscriberOnNextListner.onNext(t);
        }
    }
}
