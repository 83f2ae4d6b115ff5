/*
 * Lets the user pay for a monthly card, described by the charge info passed in the intent, either
 * from the account balance or through WeChat Pay. Balance payment goes straight to charterRecord,
 * which books the card on the server. WeChat payment first asks the server for a prepay order,
 * hands it to the WeChat app and keeps the trade number; when a matching EventBus event arrives,
 * checkPayIsSuccess queries that trade and calls charterRecord on success. The shown balance is
 * read in init and read again whenever the "updata_user_refresh" broadcast arrives. The EventBus
 * subscription and the receiver are registered in onCreate and released in onDestroy.
 */
package com.tordatia.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.AccountModel;
import com.tordatia.bean.ChargeInfoModel;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.MyApi;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.sharedpower.MyApplication;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.IpUtils;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.utils.UIToast;
import com.tordatia.widget.CustomLayoutDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值方式页面
 */
public class RechargeModeSecondActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTv;
    private LinearLayout wxLl, balancePayLl;
    private ImageView wxIv, balancePayIv;
    private TextView balanceMoneyTv, buyImmediatelyTv;
    private IWXAPI api;
    /**
     * Card being bought, read from the intent extra in init; wxPay takes the price from it and
     * charterRecord takes the charging point id from it.
     */
    private ChargeInfoModel.ChargeInfoBean monthlyCardChargeInfo;
    /**
     * Both come from the first element of the card's charter info JSON array and stay null when
     * that array is empty or fails to parse; charterRecord sends them as they are.
     */
    private String charterType, amount;
    private AccountModel.Account account;
    public CustomLayoutDialog balanceDialog;//余额不足时提示dialog
    private TextView cancelTv, onceRechargeTv;//dialog操作按钮
    private String currentZfType = "";//当前选择的支付方式
    /**
     * Trade number returned by the server in wxPay; checkPayIsSuccess queries with it, so it stays
     * null until a WeChat order has been created.
     */
    private String out_trade_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat API is created and registered here, before any click can reach
        // isWXAppInstalled or wxPay.
        api = WXAPIFactory.createWXAPI(this, null); //初始化微信api
        api.registerApp("YOUR_WX_APP_ID"); //注册appid
        EventBus.getDefault().register(this);
        registerReceiver();
    }

    /**
     * Reloads the logged-in account and redraws its balance, so recharge decides on the refreshed
     * balance after a top-up made on another screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updata_user_refresh")) {
                account = AccountUtils.getLoginAccount(RechargeModeSecondActivity.this);
                balanceMoneyTv.setText("（" + account.getBalance() + "元）");
            }
        }
    };

    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updata_user_refresh");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Receives each EventBusManger posted while this activity is registered; the event type
     * decides whether the WeChat trade gets verified.
     */
    @Subscribe
    public void onEventMainThread(EventBusManger event) {
        if (event.getType() == "103") {
            checkPayIsSuccess();
        }
    }

    /**
     * Asks the server for the status of out_trade_no. Only a zero rcode together with return_code
     * SUCCESS in the data leads to the toast and charterRecord; any other answer leaves the screen
     * open with no message.
     */
    private void checkPayIsSuccess() {
        ProgressSubscriber<BaseObjPo> subscrtber = new ProgressSubscriber<>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo o) {
                if (o.getRcode() == 0) {
                    com.alibaba.fastjson.JSONObject data = JSON.parseObject(o.getData().toString());
                    if (data.getString("return_code").equals("SUCCESS")) {
                        UIToast.showBaseToast(MyApplication.getInstance(), "付款成功", R.style.AnimationToast);
                        charterRecord();
                    }
                }
            }
        }, this);
        MyApi.queryPay(subscrtber, out_trade_no);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_recharge_mode_second);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTv = (TextView) findViewById(R.id.app_top_title);
        titleTv.setText("充值方式");
        wxLl = (LinearLayout) findViewById(R.id.recharge_wx_ll);
        wxIv = (ImageView) findViewById(R.id.recharge_wx_iv);
        balancePayLl = (LinearLayout) findViewById(R.id.balance_pay_ll);
        balanceMoneyTv = (TextView) findViewById(R.id.balance_money_tv);
        balancePayIv = (ImageView) findViewById(R.id.balance_pay_iv);
        buyImmediatelyTv = (TextView) findViewById(R.id.buy_immediately_tv);
        //余额不足时dialog提示
        balanceDialog = new CustomLayoutDialog.Builder(this).create(R.layout.insufficient_balance_dialog, 0.85f, 0);
        cancelTv = (TextView) balanceDialog.findViewById(R.id.cancel_tv);
        onceRechargeTv = (TextView) balanceDialog.findViewById(R.id.once_recharge_tv);
        balanceDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setListener() {
        wxLl.setOnClickListener(this);
        balancePayLl.setOnClickListener(this);
        buyImmediatelyTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        onceRechargeTv.setOnClickListener(this);
    }

    @Override
    protected void init() {
        //月卡类型
        Intent intent = getIntent();
        monthlyCardChargeInfo = (ChargeInfoModel.ChargeInfoBean) intent.getSerializableExtra("monthlyCardChargeInfo");
        if (monthlyCardChargeInfo != null && monthlyCardChargeInfo.getCharterInfo() != null) {
            try {
                // Only the first element is read: for [{"charterType":"1","amount":"30"}],
                // charterType becomes "1" and amount becomes "30". A parse error is only logged.
                JSONArray jsonArray = new JSONArray(monthlyCardChargeInfo.getCharterInfo());
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    charterType = jsonObject.getString("charterType");
                    amount = jsonObject.getString("amount");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //默认购买方式为余额支付
        setZfTypeIcon(balancePayIv, wxIv);
        currentZfType = "余额";
        //显示余额
        account = AccountUtils.getLoginAccount(this);
        balanceMoneyTv.setText("（" + account.getBalance() + "元）");
    }

    @Override
    public void onClick(View v) {
        // Only the recharge button in the dialog opens another screen; every other case leaves
        // intent null, so nothing is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.recharge_wx_ll://微信支付
                currentZfType = "微信";
                setZfTypeIcon(wxIv, balancePayIv);
                break;
            case R.id.balance_pay_ll://余额
                currentZfType = "余额";
                setZfTypeIcon(balancePayIv, wxIv);
                break;
            case R.id.buy_immediately_tv:
                // recharge runs only when NotNetworkTipsUtils.firstTip returns false.
                if (!NotNetworkTipsUtils.firstTip()) {
                    recharge();
                }
                break;
            case R.id.cancel_tv://取消
                balanceDialog.dismiss();
                break;
            case R.id.once_recharge_tv://立即充值
                intent = new Intent(this, RechargeActivity.class);
                balanceDialog.dismiss();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 开始充值
     */
    private void recharge() {
        // A negative balance blocks both payment methods and opens the top-up dialog, which is
        // shown only if it is not already visible.
        if (account.getBalance() < 0) {
            if (!balanceDialog.isShowing()) {
                balanceDialog.show();
            }
        } else {
            if (currentZfType.equals("微信")) {
                // Without the WeChat app installed, no order is requested; only a toast is shown.
                if (api.isWXAppInstalled()) {
                    wxPay();
                } else {
                    UIToast.showBaseToast(this, "请安装微信后支付", R.style.AnimationToast);
                }
            } else if (currentZfType.equals("余额")) {
                // With the balance path, a balance of exactly 0 also opens the top-up dialog.
                if (account.getBalance() > 0)
                    charterRecord();
                else
                    balanceDialog.show();
            }
        }
    }

    /**
     * 微信支付
     */
    private void wxPay() {
        // The device model and the local IP travel with the order request; when IpUtils returns
        // null, a fixed address is sent instead, so the parameter is never null.
        String device_info = android.os.Build.MODEL;
        String spbill_create_ip = IpUtils.getHostIP(this);
        if (spbill_create_ip == null) {
            spbill_create_ip = "8.8.8.8";
        }
        ProgressSubscriber<BaseObjPo> subscrtber = new ProgressSubscriber<BaseObjPo>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo o) {
                if (o.getRcode() == 0) {
                    com.alibaba.fastjson.JSONObject data = JSON.parseObject(o.getData().toString());
                    // The trade number is saved before WeChat is launched, so that the later
                    // status query can find this order.
                    out_trade_no = data.getString("outTradeNo");
                    PayReq request = new PayReq();
                    request.appId = data.getString("appId");
                    request.partnerId = data.getString("partnerId");
                    request.prepayId = data.getString("prepayId");
                    request.nonceStr = data.getString("nonceStr");
                    request.timeStamp = data.getString("timeStamp");
                    request.sign = data.getString("sign");
                    // The server's JSON key is "package", while the PayReq field is packageValue.
                    request.packageValue = data.getString("package");
                    // sendReq only hands the order to the WeChat app; payment is confirmed later
                    // in checkPayIsSuccess, not here.
                    api.sendReq(request);
                }
            }
        }, this);
        // The charge is the card's charter amount parsed as a double, so "30.00" becomes 30.0.
        MyApi.wxPay(subscrtber, device_info, spbill_create_ip, Double.parseDouble(monthlyCardChargeInfo.getCharterAmount()));
    }

    /**
     * 月卡充值
     */
    public void charterRecord() {
        ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<BaseObjPo>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo o) {
                if (o.getRcode() == 0) {
                    // On success the user data is reloaded, a "104" event is posted for other
                    // listeners and this screen closes; on failure the server's rinfo is shown and
                    // the screen stays open.
                    AccountUtils.getUserData(RechargeModeSecondActivity.this, true);
                    EventBus.getDefault().post(new EventBusManger("104"));
                    finish();
                } else {
                    UIToast.showBaseToast(RechargeModeSecondActivity.this, o.getRinfo(), R.style.AnimationToast);
                }
            }
        }, this);
        MyApi.charterRecord(subscriber, monthlyCardChargeInfo.getChargingPointId(), amount, charterType);
    }

    /**
     * 切换支付方式的选中图标
     *
     * @param checkedIv   选中的图标
     * @param uncheckedIv 未选中的图标
     */
    private void setZfTypeIcon(ImageView checkedIv, ImageView uncheckedIv) {
        checkedIv.setImageResource(R.drawable.zf_select_icon);
        uncheckedIv.setImageResource(R.drawable.zf_unselct_icon);
    }

    @Override
    protected void onDestroy() {
        // Releases both registrations made in onCreate, so neither the bus nor the system keeps
        // delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
