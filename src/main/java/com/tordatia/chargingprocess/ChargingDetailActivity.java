/*
 * Shows a live charging session for one order and polls its status until it ends. init reads the
 * order id, order number and device code from the launching intent. It posts the first poll to
 * MyHandler and starts a timer that drives the battery animation through ChargeAnimationHandler.
 * Each poll reply fills the views handed to MyHandler and then either schedules the next poll or,
 * once the status leaves charging or waiting, opens ChargingFinishActivity. The stop dialog sends
 * ChargeApi.chargestoping and sets isManualEnd on the handler, so a reply that ends the session
 * does not also open the finish page.
 */
package com.tordatia.chargingprocess;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.base.po.BasePo;
import com.tordatia.bean.ChargeResponseResult;
import com.tordatia.common.Constant;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.order.OrderdetailActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.HomeOrUnlockScreenBroadcastReceiver;
import com.tordatia.utils.UIToast;
import com.tordatia.widget.CustomLayoutDialog;
import com.tordatia.widget.countdowntimer.CountdownView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

/**
 * 充电中页面
 */
public class ChargingDetailActivity extends BaseActivity {
    public static final String TAG = ChargingDetailActivity.class.getSimpleName();
    /**
     * Read from the launching intent in init. orderNo and deviceCode identify the session in both
     * the poll and the stop request, and orderId is passed on to the order detail page.
     */
    private String orderId, orderNo, deviceCode;
    // 充电电池动画
    private ImageView batteryIv;
    // 充电时间
    private TextView chargeTimeTv;
    // 收费方式
    private TextView chargingTypeTv;
    // 充电电量
    private TextView energyCountTv;
    // 电费单价
    private TextView unitPriceTv;
    // 充电金额
    private TextView energyAmountTv;
    // 充电站点名称
    private TextView chargePointNameTv;
    // 充电信息
    private LinearLayout contentLl;
    // 载入进度
    private LinearLayout progressLl;
    /**
     * Toggles the stop confirmation dialog rather than stopping charging directly.
     */
    private Button endChargingBtn;
    // 当前充电电量使用金额
    private LinearLayout energyUsedLl;
    // 当前充电套餐使用金额
    private LinearLayout packageUsedLl;
    // 充电套餐使用剩余时间倒计时
    private CountdownView countdownView;
    // 第三方支付
    private LinearLayout thirdPaymentLl;
    // 第三方支付姓名
    private TextView thirdPaymentNameTv;
    // 第三方支付总价
    private TextView thirdPaymentAmountTv;
    private ImageView rightTopIv;

    /**
     * Drives the polling chain. It is created in init, and created again in onResume if it is null
     * on a later resume.
     */
    private MyHandler handler = null;
    // 桩端操作提示框
    private CustomLayoutDialog dialog;
    // 取消操作
    private TextView socketCancelTv;
    // 手动结束充电操作
    private TextView socketManualEndTv;
    /**
     * Frame timer for the battery animation, created in playChargeAnimation and released by
     * stopTimer.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Current animation frame, always in the range 0 to 10.
     */
    private int index = 0;
    /**
     * Cleared in onDestroy, so the next timer tick stops the timer instead of posting a frame.
     */
    private boolean running = true;
    private ChargeAnimationHandler chargeAnimationHandler = null;
    /**
     * True only until the first onResume.
     */
    private boolean isFirst = true;
    /**
     * Mirrors the flag held by MyHandler. Each change here is pushed to the handler with
     * setIsManualEnd.
     */
    private boolean isManualEnd = false;
    // home键和解锁屏幕广播
    private HomeOrUnlockScreenBroadcastReceiver broadcastReceiver;

    @Override
    protected void setLayout() {
        this.setContentView(R.layout.activity_chargingdetail);
    }

    @Override
    protected void findViewById() {
        rightTopIv = (ImageView) this.findViewById(R.id.right_top_iv);
        batteryIv = (ImageView) this.findViewById(R.id.iv_battery);
        chargeTimeTv = (TextView) this.findViewById(R.id.tv_chargedtime);
        chargingTypeTv = (TextView) this.findViewById(R.id.charging_type_tv);
        energyCountTv = (TextView) this.findViewById(R.id.energy_count_tv);
        unitPriceTv = (TextView) this.findViewById(R.id.unit_price_tv);
        energyAmountTv = (TextView) this.findViewById(R.id.energy_amount_tv);
        chargePointNameTv = (TextView) this.findViewById(R.id.charge_point_name_tv);
        contentLl = (LinearLayout) this.findViewById(R.id.charging_content_ll);
        progressLl = (LinearLayout) this.findViewById(R.id.charging_progress_ll);
        endChargingBtn = (Button) this.findViewById(R.id.end_charging_btn);
        // Only the loading layout shows until the first reply with rcode 0. MyHandler swaps the
        // two layouts when that reply arrives.
        contentLl.setVisibility(View.GONE);
        progressLl.setVisibility(View.VISIBLE);
        energyUsedLl = (LinearLayout) this.findViewById(R.id.charge_energy_used_ll);
        packageUsedLl = (LinearLayout) this.findViewById(R.id.charge_package_used_ll);
        countdownView = (CountdownView) this.findViewById(R.id.count_down_view);
        thirdPaymentLl = (LinearLayout) this.findViewById(R.id.third_payment_ll);
        thirdPaymentNameTv = (TextView) this.findViewById(R.id.third_payment_name_tv);
        thirdPaymentAmountTv = (TextView) this.findViewById(R.id.third_payment_amount_tv);
        // 桩端操作提示框
        dialog = new CustomLayoutDialog.Builder(this).create(R.layout.socket_end_dialog, 0.85f, 0f);
        // The dialog's buttons are looked up in the dialog's own layout, not in the activity's
        // layout.
        socketCancelTv = (TextView) dialog.findViewById(R.id.socket_cancel_tv);
        socketManualEndTv = (TextView) dialog.findViewById(R.id.socket_manual_end_tv);
        // The dialog closes only through its cancel or stop buttons or the end button, not by a
        // tap outside it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setListener() {
        endChargingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    dialog.show();
                }
            }
        });
        socketCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        socketManualEndTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the stop request goes out. If a poll reply reports the session over
                // while the request is in flight, MyHandler then skips the finish page.
                isManualEnd = true;
                if(handler != null) {
                    handler.setIsManualEnd(isManualEnd);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // 手动结束充电
                ProgressSubscriber<BasePo> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<BasePo>() {
                    @Override
                    public void onNext(BasePo basePo) {
                        // On rcode 0 the balance is refreshed and order details open for orderId.
                        // This activity then finishes, and its onDestroy cuts the poll chain.
                        if (basePo.getRcode() == 0) {
                            // 更改用户账户余额
                            AccountUtils.getUserData(getApplicationContext(), true);
                            // 跳转到订单详情
                            Intent intent = new Intent(ChargingDetailActivity.this, OrderdetailActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        } else {
                            // 结束失败：充电结束时仍进入充电完成页面
                            isManualEnd = false;
                            handler.setIsManualEnd(isManualEnd);
                            // 提示信息
                            UIToast.showBaseToast(ChargingDetailActivity.this, basePo.getRinfo(), R.style.AnimationToast);
                        }
                    }
                }, ChargingDetailActivity.this);
                // The reply comes back through the listener above; deviceCode and orderNo are the
                // values taken from the intent.
                ChargeApi.chargestoping(subscriber, deviceCode, orderNo);

            }
        });
        // Pauses polling while the screen is off or the app goes to the background. onResume posts
        // a fresh poll when the user returns.
        broadcastReceiver = new HomeOrUnlockScreenBroadcastReceiver(this);
        broadcastReceiver.startObserver(new HomeOrUnlockScreenBroadcastReceiver.ScreenStateListener() {
            @Override
            public void onUserPresent() {

            }

            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                // removeCallbacksAndMessages(null) drops the pending delayed poll, so the chain
                // stays stopped until onResume posts again.
                if(handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onHomePressed() {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    @Override
    protected void init() {
        // Reset so that the handler starts with the stop flag cleared.
        isManualEnd = false;
        setStatusBarYellowColor();
        setTitleText("充电详情");
        orderId = getIntent().getStringExtra("orderId");
        orderNo = getIntent().getStringExtra("orderNo");
        deviceCode = getIntent().getStringExtra("deviceCode");
        // MyHandler gets each view it updates and holds the activity only through a weak
        // reference.
        handler = new MyHandler(this, orderId, orderNo, deviceCode,  chargeTimeTv, chargePointNameTv, energyCountTv, unitPriceTv, energyAmountTv, energyUsedLl, packageUsedLl, countdownView, thirdPaymentLl, thirdPaymentNameTv, thirdPaymentAmountTv, contentLl, progressLl,chargingTypeTv);
        handler.setIsManualEnd(isManualEnd);
        // An obtained message has what 0, the same value the poll callbacks test with
        // hasMessages(0) before scheduling.
        handler.sendMessage(Message.obtain());
        playChargeAnimation(batteryIv);

    }


    /**
     * The timer thread never touches the view itself. Every 500 ms it advances the frame index and
     * posts it to ChargeAnimationHandler, which sets the matching drawable on the thread that
     * created the handler.
     */
    private void playChargeAnimation(ImageView imageView) {
        mTimer = new Timer();
        chargeAnimationHandler = new ChargeAnimationHandler(imageView);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (running) {
                    // Pre-increment, then wrap: starting from 0 the frames run 1, 2, up to 10, and
                    // then 11 % 11 gives 0 again. One full cycle therefore takes 11 ticks, which
                    // is 5.5 s.
                    index = ++index % 11; // 11是总共的图片
                    Message msg = chargeAnimationHandler.obtainMessage();
                    msg.what = index;
                    chargeAnimationHandler.sendMessage(msg);
                } else {
                    stopTimer();
                }
            }
        };
        // The first frame is posted at once, then one every 500 ms.
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * Cancels and releases both the timer and its task. Because both are set to null, a repeated
     * call does nothing.
     */
    private void stopTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init already sent the first poll, so the first resume is skipped. Later resumes restart
        // polling, which onScreenOff and onHomePressed cleared; a reply that finds a poll already
        // pending schedules no second one, so the chains never multiply.
        if(isFirst) {
            isFirst = false;
        } else {
            if(handler != null) {
                handler.sendMessage(Message.obtain());
            } else {
                // Rebuilt from the same intent values and views if the handler is missing.
                handler = new MyHandler(this, orderId, orderNo, deviceCode, chargeTimeTv, chargePointNameTv, energyCountTv, unitPriceTv, energyAmountTv, energyUsedLl, packageUsedLl, countdownView, thirdPaymentLl, thirdPaymentNameTv, thirdPaymentAmountTv, contentLl, progressLl,chargingTypeTv);
                handler.sendMessage(Message.obtain());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both handlers are cleared so no poll or frame change runs against a destroyed activity.
        // The poll handler also forgets the activity, so a reply still in flight ends the chain.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.mActivityReference.clear();
        }
        // The animation timer stops itself on its next tick.
        running = false;
        if(chargeAnimationHandler != null) {
            chargeAnimationHandler.removeCallbacksAndMessages(null);
        }
        if (broadcastReceiver != null) {
            // Unregisters the home and screen receiver started in setListener.
            broadcastReceiver.endObserver();
        }
    }

    /**
     * Maps a frame number from 0 to 10 to the drawables charge_0 to charge_10. Any other value
     * leaves the image unchanged.
     */
    static class ChargeAnimationHandler extends Handler {
        ImageView imageView = null;

        public ChargeAnimationHandler(ImageView imageView){
            this.imageView = imageView;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    imageView.setBackgroundResource(R.drawable.charge_0);
                    break;
                case 1:
                    imageView.setBackgroundResource(R.drawable.charge_1);
                    break;
                case 2:
                    imageView.setBackgroundResource(R.drawable.charge_2);
                    break;
                case 3:
                    imageView.setBackgroundResource(R.drawable.charge_3);
                    break;
                case 4:
                    imageView.setBackgroundResource(R.drawable.charge_4);
                    break;
                case 5:
                    imageView.setBackgroundResource(R.drawable.charge_5);
                    break;
                case 6:
                    imageView.setBackgroundResource(R.drawable.charge_6);
                    break;
                case 7:
                    imageView.setBackgroundResource(R.drawable.charge_7);
                    break;
                case 8:
                    imageView.setBackgroundResource(R.drawable.charge_8);
                    break;
                case 9:
                    imageView.setBackgroundResource(R.drawable.charge_9);
                    break;
                case 10:
                    imageView.setBackgroundResource(R.drawable.charge_10);
                    break;
            }
        }
    }

    /**
     * Runs one status poll per message, and the poll's callbacks post the next message. The chain
     * therefore goes on only while errors occur or replies report a charging or waiting status. A
     * reply with a non-zero rcode shows its message and schedules nothing further.
     */
    static class MyHandler extends Handler {
        //弱引用Activity
        WeakReference<Activity> mActivityReference;
        String orderId, orderNo, deviceCode;
        TextView chargeTimeTv, chargePointNameTv, energyCountTv, unitPriceTv, energyAmountTv;
        LinearLayout energyUsedLl, packageUsedLl,contentLl, progressLl;
        CountdownView countdownView;
        LinearLayout thirdPaymentLl;
        TextView thirdPaymentNameTv,chargingTypeTv;
        TextView thirdPaymentAmountTv;
        /**
         * Self reference used inside the anonymous subscriber to schedule the next poll.
         */
        MyHandler myHandler;
        //手动结束充电
        boolean isManualEnd;
        public MyHandler(Activity activity, String orderId, String orderNo,String deviceCode, TextView chargeTimeTv, TextView chargePointNameTv, TextView energyCountTv, TextView unitPriceTv, TextView energyAmountTv, LinearLayout energyUsedLl, LinearLayout packageUsedLl, CountdownView countdownView, LinearLayout thirdPaymentLl, TextView thirdPaymentNameTv, TextView thirdPaymentAmountTv, LinearLayout contentLl, LinearLayout progressLl,TextView chargingTypeTv) {
            mActivityReference = new WeakReference<>(activity);
            this.orderId = orderId;
            this.orderNo = orderNo;
            this.deviceCode = deviceCode;
            this.chargeTimeTv = chargeTimeTv;
            this.chargePointNameTv = chargePointNameTv;
            this.energyCountTv = energyCountTv;
            this.unitPriceTv = unitPriceTv;
            this.energyAmountTv = energyAmountTv;
            this.energyUsedLl = energyUsedLl;
            this.packageUsedLl = packageUsedLl;
            this.countdownView = countdownView;
            this.thirdPaymentLl = thirdPaymentLl;
            this.thirdPaymentNameTv = thirdPaymentNameTv;
            this.thirdPaymentAmountTv = thirdPaymentAmountTv;
            this.contentLl = contentLl;
            this.progressLl = progressLl;
            this.chargingTypeTv = chargingTypeTv;
            this.myHandler = this;
        }
        /**
         * Called by the activity whenever its own flag changes. It is read only when a reply ends
         * polling.
         */
        public void setIsManualEnd(boolean isManualEnd) {
            this.isManualEnd = isManualEnd;
        }
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is collected, or its reference is cleared in onDestroy, the
            // message is ignored and no further poll is scheduled.
            Activity activity = mActivityReference.get();
            if (activity != null) {
                // 获取充电信息(20=待充电 0=充电中)
                getChargeinfo(activity); // 充电信息查询
            }
        }

        /**
         * Issues one getChargeInfo request for orderNo and deviceCode. Every outcome is decided in
         * the subscriber below.
         */
        private void getChargeinfo(final Activity activity) {
            Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // A failed request never stops polling; it retries after 3 s, unless a poll is
                    // already pending.
                    if (!myHandler.hasMessages(0)) myHandler.sendMessageDelayed(Message.obtain(), Constant.interval); // 延迟3秒
                }

                @Override
                public void onNext(BaseObjPo baseObjPo) {
                    if (baseObjPo != null && baseObjPo.getRcode() == 0) {
                        progressLl.setVisibility(View.GONE);
                        contentLl.setVisibility(View.VISIBLE);
                        // The data payload is turned back into JSON text and parsed as
                        // ChargeResponseResult. The finish page later receives this object as an
                        // extra.
                        ChargeResponseResult bean = JSON.parseObject(baseObjPo.getData().toString(), ChargeResponseResult.class);
                        // While the status is waiting, only the layouts are swapped and the detail
                        // fields keep their previous text.
                        if (!"20".equals(bean.getStatus().trim())) { // 20代表等待充电
                            chargeTimeTv.setText("目前充电：" + bean.getChargeTime() + "分钟");
                            chargePointNameTv.setText(bean.getChargePointFullName());
                            if (bean.getEnergyCount() != null && !"".equals(bean.getEnergyCount().trim())) {
                                // Energy is shown with two decimals, so "12.3456" becomes 12.35. A
                                // null or blank value leaves the previous text.
                                energyCountTv.setText(String.format("%.2f", Double.parseDouble(bean.getEnergyCount())));
                            }
                            if ("0".equals(bean.getChargeType().trim())) { // 0代表按度收费
                                chargingTypeTv.setText("(若充满被拔 将自动扣费)");
                                unitPriceTv.setText(bean.getElectricityBilling() + "元/度"); // 每度金额
                                energyUsedLl.setVisibility(View.VISIBLE);
                                packageUsedLl.setVisibility(View.GONE);
                                thirdPaymentLl.setVisibility(View.GONE);
                            } else if ("1".equals(bean.getChargeType().trim())) { // 1的时候代表包套餐充电
                                chargingTypeTv.setText("(充电套餐："+bean.getPackageBilling()+"元" + bean.getPackageHour() + "小时)");
                                energyUsedLl.setVisibility(View.GONE);
                                // The third-party row shows only when a payer name is non-blank,
                                // and its amount is the package price.
                                if (bean.getPaymentName() != null && !"".equals(bean.getPaymentName().trim())) {
                                    thirdPaymentLl.setVisibility(View.VISIBLE);
                                    thirdPaymentNameTv.setText(bean.getPaymentName() + "为您支付");
                                    thirdPaymentAmountTv.setText("¥" + bean.getPackageBilling());
                                } else {
                                    thirdPaymentLl.setVisibility(View.GONE);
                                }
                            } else if ("2".equals(bean.getChargeType().trim())) { // 2代表月卡充电
                                chargingTypeTv.setText("(使用月卡充电中)");
                                energyUsedLl.setVisibility(View.GONE);
                                if (bean.getPaymentName() != null && !"".equals(bean.getPaymentName().trim())) {
                                    thirdPaymentLl.setVisibility(View.VISIBLE);
                                    thirdPaymentNameTv.setText(bean.getPaymentName() + "为您支付");
                                    thirdPaymentAmountTv.setText("¥" + bean.getPackageBilling());
                                } else {
                                    thirdPaymentLl.setVisibility(View.GONE);
                                }
                            }
                            // Set for every charge type. Types other than 0, 1 and 2 change no
                            // layout visibility.
                            energyAmountTv.setText(bean.getEnergyAmount()); // 充电花费的钱
                        }
                        // Status 0 (charging) or 20 (waiting) keeps the 3 s poll going, unless a
                        // poll is already pending. Any other status ends polling here.
                        if (bean.getStatus().equals("0") || "20".equals(bean.getStatus().trim())) { // 充电中
                            if (!myHandler.hasMessages(0)) myHandler.sendMessageDelayed(Message.obtain(), Constant.interval); // 延迟3秒
                        }else{
                            //手动结束充电，不进入充电完成页面
                            if(!isManualEnd){
                                // The balance is refreshed before the finish page opens with the
                                // parsed result.
                                AccountUtils.getUserData(activity, true); // 更改用户账户余额
                                Intent intent = new Intent(activity, ChargingFinishActivity.class);
                                intent.putExtra("chargeResponseResult", bean);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }
                    } else if (baseObjPo != null) {
                        // The server message is shown and no next poll is scheduled, so the chain
                        // waits for onResume to post a new one.
                        UIToast.showBaseToast(activity, baseObjPo.getRinfo(), R.style.AnimationToast);
                    }
                }
            };
            ChargeApi.getChargeInfo(subscriber, orderNo, deviceCode);
        }
    }
}
