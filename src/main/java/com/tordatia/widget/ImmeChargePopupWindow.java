/*
 * Shows a reservation card with the device code, the charging point name and a countdown of how
 * long the reservation is held. The constructor inflates the layout and wires the listeners.
 * setData then fills the fields and starts a CancelOrderDowner, whose ticks update the time text
 * and whose finish dismisses the popup. Every dismissal cancels the countdown through the dismiss
 * listener. The popup is not focusable, so the host has to forward back presses to onKeyDown().
 * That asks for confirmation and dismisses once ChargeApi.deleLocks reports rcode 0.
 */
package com.tordatia.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.LockResponse;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.packages.ThreeModelPackagesActivity;
import com.tordatia.sharedpower.R;

/**
 * 预约充电信息弹窗
 */
public class ImmeChargePopupWindow extends PopupWindow {
    public static final String TAG = ImmeChargePopupWindow.class.getSimpleName();
    private LayoutInflater mInflater;//初始化 布局xml文件
    private TextView deviceCodeTv;
    private TextView tv_time;
    private TextView tv_address;
    private Button btn_use;
    String deviceCode;
    String type;
    /**
     * Countdown for the current data. It is null before the first setData and after each
     * dismissal.
     */
    CancelOrderDowner cancelOrderDowner;

    Context mContext;
    private LockResponse data;


    /**
     * 初始化视图
     */
    private void initView() {

    }

    /**
     * 初始化各种监听
     */
    private void initListener() {

        // Opens ThreeModelPackagesActivity with the last data given to setData. putExtra needs
        // LockResponse to be Serializable or Parcelable, and before any setData the extra is null.
        btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ThreeModelPackagesActivity.class);
                intent.putExtra("lockResponse", data);
                mContext.startActivity(intent);
            }
        });

        // Runs however the popup closes, whether by timeout, by a cancelled reservation or by the
        // host, so onTick stops writing to tv_time once the card is gone.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (cancelOrderDowner != null) {
                    cancelOrderDowner.cancel();
                    cancelOrderDowner = null;
                }
            }
        });
    }

    /**
     * 设置PopuWindow的数据
     *
     * @param data
     */
    public void setData(LockResponse data) {
        // data must not be null. getTtl() is in seconds: CancelOrderDowner multiplies it by 1000,
        // so 900 runs for 15 minutes. A previous countdown is cancelled first.
        if (cancelOrderDowner != null) {
            cancelOrderDowner.cancel();
        }
        this.data = data;
        deviceCode = data.getDeviceCode();
        type = data.getChargeType();
        // Concatenating with an empty string shows a null device code as the text null instead of
        // passing null.
        deviceCodeTv.setText("" + data.getDeviceCode());
        tv_address.setText(data.getChargePointName());
        cancelOrderDowner = new CancelOrderDowner(data.getTtl(), 1000);
        cancelOrderDowner.setCallback(new CancelOrderDowner.TickCallback() {

            @Override
            public void onTick(String timestr) {
                tv_time.setText("保留时间：" + timestr);
            }

            @Override
            public void onFinish() {
                tv_time.setText("保留时间：00:00:00");
                // Dismissing fires the dismiss listener, which cancels this timer and clears the
                // field.
                dismiss();
            }
        });
        cancelOrderDowner.start();
    }


    /**
     * 取消预约
     */
    private void deleLocks() {

        ProgressSubscriber<BaseObjPo<JSONObject>> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<BaseObjPo<JSONObject>>() {
            @Override
            public void onNext(BaseObjPo<JSONObject> o) {
                // Only rcode 0 closes the popup. Any other result leaves it showing with the
                // countdown still running.
                if (o.getRcode() == 0) {
                    dismiss();
                }
            }
        }, mContext);

        // deviceCode is the one set by the latest setData.
        ChargeApi.deleLocks(subscriber, deviceCode);
    }

    /**
     * 弹窗显示时弹出取消预约的确认框并返回true，否则返回false
     */
    public boolean onKeyDown() {
        // While the popup is hidden nothing is shown, and false tells the caller to handle the key
        // itself.
        if (isShowing()) {
            PpcCustomDialog.Builder builder = new PpcCustomDialog.Builder(mContext);
            builder.setMessage("是否取消预约？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleLocks();
                }
            });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            return true;
        }


        return false;
    }

    public ImmeChargePopupWindow(Context context) {
        super(context);
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the popup's size comes from setWidth and setHeight
        // below.
        View mContentView = mInflater.inflate(R.layout.popupwindow_immecharge, null);
        deviceCodeTv = mContentView.findViewById(R.id.tv_devicecode);
        tv_address = mContentView.findViewById(R.id.tv_address);
        btn_use = mContentView.findViewById(R.id.btn_use);
        tv_time = mContentView.findViewById(R.id.tv_time);

        //设置弹出窗体的View
        this.setContentView(mContentView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体不获取焦点
        this.setFocusable(false);
        this.setOutsideTouchable(false);//popwindow以外的地点是否能点击响应（外部点击后自动隐藏popupwindow）

        initView();
        // initListener uses btn_use, so it must run after the findViewById calls above.
        initListener();
    }

    /**
     * Counts down from a number of seconds, scaled to milliseconds in the constructor, and reports
     * each tick as formatted text through TickCallback. With no callback set, ticks and finish do
     * nothing.
     */
    static class CancelOrderDowner extends CountDownTimer {
        public TickCallback callback;

        public void setCallback(TickCallback callback) {
            this.callback = callback;
        }

        /**
         * @param millisInFuture    总倒计时时间 s
         * @param countDownInterval 倒计时间间隔 ms
         */
        public CancelOrderDowner(long millisInFuture, long countDownInterval) {
            super(millisInFuture * 1000, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 899999 ms left becomes 899 seconds, shown as 14:59.
            long second = millisUntilFinished / 1000;
            if (callback != null)
                callback.onTick(secToTime((int) second));
        }

        @Override
        public void onFinish() {
            if (callback != null)
                callback.onFinish();
        }

        // 一位数加0
        public String unitFormat(int i) {
            String retStr = null;
            // Only 0 to 9 get a leading zero. 10 and up, and negatives, print as they are, so 123
            // stays 123.
            if (i >= 0 && i < 10) {
                retStr = "0" + Integer.toString(i);
            } else {
                retStr = "" + i;
            }
            return retStr;
        }

        /**
         * 将秒数转换为时分秒，目前时间只支持到两位数
         *
         * @param time
         * @return
         */
        public String secToTime(int time) {
            String timeStr = null;
            int hour = 0;
            int minute = 0;
            int second = 0;
            // Zero or less gives the short 00:00 form, while the onFinish callbacks write 00:00:00
            // themselves.
            if (time <= 0)
                return "00:00";
            else {
                minute = time / 60;
                // Under an hour gives mm:ss: 125 seconds is 2 minutes and 5 seconds, so 02:05.
                if (minute < 60) {
                    second = time % 60;
                    timeStr = unitFormat(minute) + ":" + unitFormat(second);
                } else {
                    // An hour or more gives hh:mm:ss: 3725 gives minute 62, hour 1, minute 2 and
                    // second 5, so 01:02:05. From 100 hours (360000 seconds) the text is capped at
                    // 99:59:59.
                    hour = minute / 60;
                    if (hour > 99)
                        return "99:59:59";
                    minute = minute % 60;
                    second = time - hour * 3600 - minute * 60;
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }
            }
            return timeStr;
        }


        /**
         * Receives the formatted tick text and the end of the countdown. ImmeChargeView's
         * countdown takes this same interface.
         */
        interface TickCallback {
            void onTick(String timestr);

            void onFinish();
        }
    }


}
