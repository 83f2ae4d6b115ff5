/*
 * Adapts an RxJava Subscriber so that subclasses implement onNex, onCom and onErr, and the
 * standard callbacks just forward to them. Every error, whatever its type, first shows the same
 * network-interrupted toast through the application instance before onErr runs.
 */
package com.tordatia.networks;

import android.util.Log;
import android.widget.Toast;

import com.tordatia.sharedpower.MyApplication;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

/**
 * 注意：继承AbnormalSubscriber,不需要处理onCompleted和onError
 */
public abstract class AbnormalSubscriber<T> extends Subscriber<T> {


    public abstract void onNex(T t);

    public abstract void onCom();

    public abstract void onErr(Throwable e);


    @Override
    public void onCompleted() {

        onCom();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            Toast.makeText(MyApplication.getInstance(), "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
        } else if (e instanceof ConnectException) {
            Toast.makeText(MyApplication.getInstance(), "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MyApplication.getInstance(), "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
            // Only errors other than timeouts and connection failures are also logged, under the
            // tag "tag".
            Log.i("tag", "error----------->" + e.toString());
        }
        onErr(e);
    }

    @Override
    public void onNext(T t) {
        onNex(t);
    }
}
