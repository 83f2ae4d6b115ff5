/*
 * Shows the same reservation card as an inline LinearLayout and adds a cancel link and a
 * find-light control that asks ChargeApi to flash the socket. setData fills the card and starts a
 * CancelOrderDowner: its ticks update tv_time and its end hides the view. It then sets up the
 * light control from isLight and isFlashing. Visibility ties the parts together. Setting GONE
 * stops the countdown and reports onGone, and VISIBLE reports onVisiable. A cancel the user
 * confirms hides the view once the reply has rcode 0. A separate 15-second timer resets the flash
 * toggle, and detaching stops both timers.
 */
package com.tordatia.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.LockResponse;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.packages.ThreeModelPackagesActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.UIToast;
import com.tordatia.widget.gif.TypegifView;

/**
 * 预约充电信息视图
 */
public class ImmeChargeView extends LinearLayout {
    public static final String TAG = ImmeChargeView.class.getSimpleName();
    private LayoutInflater mInflater;//初始化 布局xml文件
    private TextView deviceCodeTv;
    private TextView tv_time;
    private TextView tv_address;
    private Button btn_use;
    private TextView tv_cancle;
    String deviceCode;
    String type;
    /**
     * Reservation countdown. It is null before setData and after the view goes GONE or is
     * detached.
     */
    CancelOrderDowner cancelOrderDowner;
    /**
     * Only visibility changes made after this is set reach the host.
     */
    private OnDismissListener onDismissListener;
    private LockResponse data;
    private LinearLayout flashLightLl;
    private ImageView noLightIv;//无灯图标
    private TextView flashTv;
    private TypegifView gifView;
    //下次点击时是否开启闪光
    private boolean isStartFlashLight = true;
    /**
     * Status values sent to ChargeApi.flashing. isStartFlashLight starts true, so unless setData
     * has already started the flash, the first tap sends FLASHING_ON.
     */
    private Integer FLASHING_OFF = 0; //关闪光
    private Integer FLASHING_ON = 1; //闪光

    /**
     * When these 15 seconds end, the gif stops and the toggle goes back to its starting state. The
     * ticks do nothing.
     */
    private CountDownTimer flashLighttimer = new CountDownTimer(15 * 1000, 1000 * 1) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            gifView.setStop();
            isStartFlashLight = true;
        }
    };


    /**
     * 正常创建时
     *
     * @param context
     */
    public ImmeChargeView(Context context) {
        super(context);
        // All three constructors end in initView, so every way of creating the view binds its
        // children and listeners before setData can be called.
        initView();
    }

    /**
     * 如果试用到XML中，需要该构造方法
     *
     * @param context
     * @param attrs
     */
    public ImmeChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 如果实用到XML中，需要该构造方法
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ImmeChargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * 设置显示与隐藏的回调
     *
     * @param onDismissListener
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = inflater.inflate(R.layout.popupwindow_immecharge, null);
        // The inflated root is added to this LinearLayout, which lets the findViewById calls on
        // this view below reach the flash controls inside it.
        addView(mContentView);


        deviceCodeTv = mContentView.findViewById(R.id.tv_devicecode);
        tv_address = mContentView.findViewById(R.id.tv_address);
        btn_use = mContentView.findViewById(R.id.btn_use);
        tv_time = mContentView.findViewById(R.id.tv_time);
        tv_cancle = mContentView.findViewById(R.id.tv_cancle);

        flashLightLl = findViewById(R.id.flash_light_ll);
        noLightIv = findViewById(R.id.no_light_iv);
        flashTv = findViewById(R.id.flash_tv);
        gifView = (TypegifView) findViewById(R.id.gifView1);

        // The toggle flips on each tap. When isStartFlashLight is true it sends FLASHING_ON and
        // starts the gif, otherwise it sends FLASHING_OFF and stops the gif. The local state flips
        // as soon as the request is sent, whatever the reply.
        flashLightLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStartFlashLight) {
                    flashing(deviceCode, FLASHING_ON);
                    gifView.setStart();
                    isStartFlashLight = false;
                } else {
                    flashing(deviceCode, FLASHING_OFF);
                    gifView.setStop();
                    isStartFlashLight = true;
                }

            }
        });

        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is offered only while the view is VISIBLE.
                if (getVisibility() == View.VISIBLE) {
                    PpcCustomDialog.Builder builder = new PpcCustomDialog.Builder(getContext());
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
                }
            }
        });
        // Uses data directly, so setData must have run first. The type is set to 2 on that same
        // object before it goes to ThreeModelPackagesActivity as the lockResponse extra.
        btn_use.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                data.setType("2");
                Intent intent = new Intent(getContext(), ThreeModelPackagesActivity.class);
                intent.putExtra("lockResponse", data);
                getContext().startActivity(intent);
            }
        });


    }


    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE and GONE notify the listener. GONE also stops the countdown; INVISIBLE
        // leaves it running.
        super.setVisibility(visibility);
        //根据可见性回调不同的方法
        if (visibility == VISIBLE) {
            if (onDismissListener != null) {
                onDismissListener.onVisiable();
            }
        } else if (visibility == GONE) {
            if (cancelOrderDowner != null) {
                cancelOrderDowner.cancel();
                cancelOrderDowner = null;
            }
            if (onDismissListener != null) {
                onDismissListener.onGone();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 离开窗口（页面关闭）时停止倒计时和寻灯计时
        if (cancelOrderDowner != null) {
            cancelOrderDowner.cancel();
            cancelOrderDowner = null;
        }
        // Unlike a change to GONE, detaching does not notify onDismissListener.
        flashLighttimer.cancel();
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(LockResponse data, boolean isFlashing, boolean isLight) {
        // The old countdown is cancelled and cleared first, so two timers never write tv_time at
        // once.
        if (cancelOrderDowner != null) {
            cancelOrderDowner.cancel();
            cancelOrderDowner = null;
        }
        this.data = data;
        deviceCode = data.getDeviceCode();
        type = data.getChargeType();
        // The empty-string concatenation shows a null device code as the text null.
        deviceCodeTv.setText("" + data.getDeviceCode());
        tv_address.setText(data.getChargePointName());
        // getTtl() is read as seconds, so 600 holds the reservation for 10 minutes.
        cancelOrderDowner = new CancelOrderDowner(data.getTtl(), 1000);
        // The callback type belongs to ImmeChargePopupWindow, because this class's
        // CancelOrderDowner field and setter are declared with it.
        cancelOrderDowner.setCallback(new ImmeChargePopupWindow.CancelOrderDowner.TickCallback() {
            @Override
            public void onTick(String timestr) {
                tv_time.setText("保留时间：" + timestr);
            }

            @Override
            public void onFinish() {
                tv_time.setText("保留时间：00:00:00");
                // Hiding cancels the timer and sets it to null.
                setVisibility(GONE);
            }
        });
        cancelOrderDowner.start();
        // isLight picks one of two setups: the animated find-light gif with a clickable row, or
        // the no-light icon with clicks turned off.
        if (isLight) {
            flashLightLl.setClickable(true);
            flashTv.setText("绿灯闪烁的插座");
            noLightIv.setVisibility(GONE);
            gifView.setVisibility(VISIBLE);
        } else {
            // Turning clickable off after initView set the listener keeps taps on sockets without
            // a light from toggling the flash.
            flashLightLl.setClickable(false);
            noLightIv.setVisibility(VISIBLE);
            gifView.setVisibility(GONE);
            flashTv.setText("此插座无寻灯功能");
        }
        // isFlashing starts flashing at once, whatever isLight is, and leaves the next tap set to turn
        // it off.
        if (isFlashing) {
            isStartFlashLight = true;
            if (isStartFlashLight) {
                flashing(deviceCode, FLASHING_ON);
                gifView.setStart();
                isStartFlashLight = false;
            }
        }
    }

    /**
     * 取消预约
     */
    private void deleLocks() {

        ProgressSubscriber<BaseObjPo<JSONObject>> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<BaseObjPo<JSONObject>>() {
            @Override
            public void onNext(BaseObjPo<JSONObject> o) {
                // Only rcode 0 hides the view. Hiding goes through setVisibility, which cancels
                // the countdown and reports onGone.
                if (o.getRcode() == 0) {
                    setVisibility(View.GONE);
                }
            }
        }, getContext());

        // Uses the device code from the latest setData.
        ChargeApi.deleLocks(subscriber, deviceCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是返回键，且本视图处于可见状态
        if (keyCode == KeyEvent.KEYCODE_BACK && this.getVisibility() == View.VISIBLE) {
            PpcCustomDialog.Builder builder = new PpcCustomDialog.Builder(getContext());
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
            // true consumes the back key, so it does not also reach the default handling.
            return true;
        }
        // Other keys, and back while the view is not VISIBLE, get LinearLayout's default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 开/关闪光灯
     */
    private void flashing(String deviceCode, Integer status) {

        // The timer starts for both ON and OFF requests, so 15 seconds after any toggle the next
        // tap sends ON again.
        flashLighttimer.start();
        ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo o) {
                // rcode 0 shows a fixed success toast. Any other code shows the server's rinfo
                // text.
                if (o.getRcode() == 0) {
                    UIToast.showBaseToast(getContext(), "操作成功", R.style.AnimationToast);
                } else {
                    UIToast.showBaseToast(getContext(), o.getRinfo(), R.style.AnimationToast);
                }

            }

        }, getContext());

        ChargeApi.flashing(subscriber, deviceCode, status);
    }


    /**
     * Host callbacks for the card appearing and disappearing, including the GONE caused by the
     * countdown ending or by a confirmed cancel.
     */
    public interface OnDismissListener {
        void onVisiable();

        void onGone();
    }

    /**
     * Counts and formats exactly as ImmeChargePopupWindow's CancelOrderDowner does, as a separate
     * class in this view.
     */
    static class CancelOrderDowner extends CountDownTimer {
        public ImmeChargePopupWindow.CancelOrderDowner.TickCallback callback;

        public void setCallback(ImmeChargePopupWindow.CancelOrderDowner.TickCallback callback) {
            this.callback = callback;
        }

        /**
         * @param millisInFuture    总倒计时时间 s
         * @param countDownInterval 倒计时间间隔 ms
         */
        public CancelOrderDowner(long millisInFuture, long countDownInterval) {
            // A ttl of 30 becomes 30000 ms, while countDownInterval is already in milliseconds.
            super(millisInFuture * 1000, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 999 ms left truncates to 0 seconds, which secToTime shows as 00:00.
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
            // Single digits get a leading zero, so 7 becomes 07.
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
            // Zero or less returns the two-part 00:00, unlike the three-part text onFinish writes.
            if (time <= 0)
                return "00:00";
            else {
                minute = time / 60;
                // Under 3600 seconds gives mm:ss: 59 gives 00:59 and 600 gives 10:00.
                if (minute < 60) {
                    second = time % 60;
                    timeStr = unitFormat(minute) + ":" + unitFormat(second);
                } else {
                    // From 3600 up: 7322 seconds gives minute 122, hour 2, minute 2 and second 2,
                    // so 02:02:02. Above 99 hours the text is fixed at 99:59:59.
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


        interface TickCallback {
            void onTick(String timestr);

            void onFinish();
        }
    }


}
