/*
 * Confirmation screen shown after a device is locked. It shows price, rated current, optional
 * explanation and site name from the "lockResponse" extra, then either starts a charge order or
 * releases the lock. init copies deviceCode and type out of that extra, and the click, key and
 * network methods all read them. A successful start posts an EventBus "102" message and opens
 * ChargingDetailActivity with the new order's ids. Leaving through the arrow or the back key calls
 * deleLocks unless type is "2".
 */
package com.tordatia.chargingprocess;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.LockResponse;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.UIToast;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 *设备锁定后的确认收费界面
 */
public class MakeSureChargeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MakeSureChargeActivity";
    /**
     * Both are set in init from lockResponse; deviceCode is sent with every request, and a type of
     * "2" suppresses the lock release on exit.
     */
    private String deviceCode, type;

    private LockResponse lockResponse = null;

    private ImageView arrowLeftIv;//回退
    private Button btn_start;
    private TextView electricityBillingTv, currentSupportTv, chargingExplainTv, addressTv;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_makesurecharge);
    }

    @Override
    protected void findViewById() {
        arrowLeftIv = (ImageView) findViewById(R.id.arrow_left_iv);
        btn_start = (Button)findViewById(R.id.btn_start);
        electricityBillingTv = (TextView) findViewById(R.id.make_sure_charge_electricity_billing_tv);
        currentSupportTv = (TextView) findViewById(R.id.make_sure_current_support_tv);
        chargingExplainTv = (TextView) findViewById(R.id.make_sure_charging_explain_tv);
        addressTv = (TextView) findViewById(R.id.make_sure_charge_address_tv);

    }

    @Override
    protected void setListener() {
        arrowLeftIv.setOnClickListener(this);
        btn_start.setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitleText("确认充电");//title
        setStatusBarYellowColor();//状态栏
        // The screen requires the "lockResponse" extra; without it the next line dereferences
        // null.
        lockResponse = (LockResponse) getIntent().getSerializableExtra("lockResponse");
        deviceCode = lockResponse.getDeviceCode();//插座编号
        type = lockResponse.getType();//是否是扫码充电。1为扫码，2为锁定
        electricityBillingTv.setText("电量价格：" + lockResponse.getElectricityBilling() + "元/度");
        addressTv.setText(lockResponse.getChargePointName());
        currentSupportTv.setText("额定电流：" + lockResponse.getCurrentSupport());
        // The explanation is shown, wrapped in parentheses, only when it is non-null and not blank
        // after trimming; otherwise the view keeps its layout text.
        if (lockResponse.getChargingExplain() != null && !"".equals(lockResponse.getChargingExplain().trim())) {
            chargingExplainTv.setText(" (" + lockResponse.getChargingExplain() + ")");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                startCharging();
            break;
            case R.id.arrow_left_iv:
                // "2".equals(type) is false for null as well, so any type other than "2",
                // including a missing one, releases the lock before closing.
                if(!"2".equals(type)){
                    cancelDeviceLocks();
                }
                finish();
                break;
        }
    }

    /**
     * 开始充电
     */
    private void startCharging() {
        ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<BaseObjPo>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo baseObjPo) {
                if (baseObjPo != null && baseObjPo.getRcode() == 0) {

                    //通过EventBus发送充电开始的消息
                    EventBus.getDefault().post(new EventBusManger("102"));

                    // The data object is turned back into a string and re-parsed so orderId,
                    // orderNo and deviceCode can be read by key.
                    JSONObject jsonObject = JSONObject.parseObject(baseObjPo.getData().toString());
                    String orderId = jsonObject.getString("orderId");
                    String orderNo = jsonObject.getString("orderNo");
                    String deviceCode = jsonObject.getString("deviceCode");

                    Intent intent = new Intent(MakeSureChargeActivity.this,ChargingDetailActivity.class);
                    intent.putExtra("orderId",orderId);
                    intent.putExtra("orderNo",orderNo);
                    // The deviceCode extra comes from the order response, not from the local field
                    // of the same name.
                    intent.putExtra("deviceCode",deviceCode);
                    startActivity(intent);

                    finish();
                }else {
                    UIToast.showBaseToast(MakeSureChargeActivity.this, baseObjPo.getRinfo(), R.style.AnimationToast);
                }
            }
        }, MakeSureChargeActivity.this);
        // The last two arguments are null because this screen charges without a package;
        // PackageChargeActivity passes the package price and hours there instead.
        ChargeApi.chargeOrders(subscriber, deviceCode, type, lockResponse.getChargeType(), null, null);
    }

    /**
     * 取消设备锁定
     */
    private void cancelDeviceLocks() {
        // All three callbacks are empty, so the release result and any error are ignored and the
        // screen closes without waiting for the release.
        Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {

            }
        };
        ChargeApi.deleLocks(subscriber, deviceCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The release runs on the back key and then super handles the key normally, matching what
        // the arrow button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!"2".equals(type)){
                cancelDeviceLocks();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
