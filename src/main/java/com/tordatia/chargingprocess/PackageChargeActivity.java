/*
 * Package-based confirmation screen. It shows site, rated current and explanation from the
 * "lockResponse" extra, loads the device's packages into a grid, checks the account balance
 * against the chosen price and starts a package charge order. loadData and the grid listener keep
 * packageBean and currentBilling in step with the highlighted item. The start button runs balance
 * and then startCharging, which sends the package's price and hours. Too low a balance opens the
 * insufficient-balance dialog, whose buttons either dismiss it or open RechargeActivity. Leaving
 * through the arrow or the back key releases the device lock unless type is "2".
 */
package com.tordatia.chargingprocess;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.AccountModel;
import com.tordatia.bean.LockResponse;
import com.tordatia.bean.PackageBean;
import com.tordatia.chargingprocess.adapter.PackageGridViewAdapter;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.FixedGridView;
import com.tordatia.utils.UIToast;
import com.tordatia.wallet.RechargeActivity;
import com.tordatia.widget.CustomLayoutDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class PackageChargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts empty and is replaced by the parsed list in loadData; the grid listener reads
     * positions from this field.
     */
    private List<PackageBean> packageList = new ArrayList<>();

    /**
     * When no login account is found, balance lets every price through.
     */
    private AccountModel.Account account = null;//用户信息
    private LockResponse lockResponse = null;//表示锁定、扫码返回的对象
    private ImageView arrowLeftIv, rightTopIv;//回退
    private Button btn_start;
    private FixedGridView gridView;
    private TextView titleTV, packageChargeAddressTv, packageCurrentSupportTv, chargingExplainTv;
    private String deviceCode, type;
    private CustomLayoutDialog dialog;
    private TextView cancelTv, onceRechargeTv;

    private PackageBean packageBean = null;//选择的一个套餐
    private PackageGridViewAdapter adapter = null;//套餐区域适配器

    /**
     * Set to 0 when the list loads; taps in the grid move the adapter's selection but do not
     * update this field.
     */
    private int seclectionPostion;//当前选中的套餐项

    /**
     * This is 0 while the chosen package's billing is blank. balance(0) then passes unless the
     * balance is negative.
     */
    private double currentBilling;//当前选中的金额

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_package_charge);
        setStatusBarFFFColor();//状态栏
    }

    @Override
    protected void findViewById() {
        arrowLeftIv = (ImageView) findViewById(R.id.arrow_left_iv);
        titleTV = (TextView) findViewById(R.id.app_top_title);
        titleTV.setText("确认充电");
        rightTopIv = (ImageView) findViewById(R.id.right_top_iv);
        rightTopIv.setVisibility(View.VISIBLE);
        rightTopIv.setImageResource(R.drawable.charge_description_icon);//充电说明
        packageChargeAddressTv = (TextView) findViewById(R.id.package_charge_address_tv);
        packageCurrentSupportTv = (TextView) findViewById(R.id.package_current_support_tv);
        chargingExplainTv = (TextView) findViewById(R.id.package_charging_explain_tv);
        gridView = (FixedGridView) findViewById(R.id.package_gv);
        btn_start = (Button) findViewById(R.id.btn_start);

        // The dialog is built once here and its two buttons are looked up from it, so setListener
        // can attach this activity as their click handler.
        dialog = new CustomLayoutDialog.Builder(this).create(R.layout.insufficient_balance_dialog, 0.85f, 0.0f);
        cancelTv = (TextView) dialog.findViewById(R.id.cancel_tv);
        onceRechargeTv = (TextView) dialog.findViewById(R.id.once_recharge_tv);
        // Outside taps do not close the dialog; the user has to pick cancel or recharge.
        dialog.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void setListener() {
        arrowLeftIv.setOnClickListener(this);
        rightTopIv.setOnClickListener(this);
        btn_start.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        onceRechargeTv.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
                packageBean = packageList.get(position);
                // Blank billing counts as 0, not as the previously selected package's price.
                currentBilling = 0;
                if (packageBean.getPackageBilling() != null
                        && !"".equals(packageBean.getPackageBilling().trim())) {
                    // A tap checks the balance at once. With a balance of 5.0 and a price of "10",
                    // the dialog opens, but this package stays selected.
                    currentBilling = Double.parseDouble(packageBean.getPackageBilling());
                    balance(currentBilling);
                }
            }
        });
    }

    @Override
    protected void init() {
        account = AccountUtils.getLoginAccount(this);
        lockResponse = (LockResponse) getIntent().getSerializableExtra("lockResponse");
        deviceCode = lockResponse.getDeviceCode();//插座编号
        type = lockResponse.getType();//是否是扫码充电。1为扫码，2为锁定

        packageChargeAddressTv.setText(lockResponse.getChargePointName());//站点名称
        packageCurrentSupportTv.setText("额定电流：" + lockResponse.getCurrentSupport());//额定电流

        if (lockResponse.getChargingExplain() != null && !"".equals(lockResponse.getChargingExplain().trim())) {
            chargingExplainTv.setText(" (" + lockResponse.getChargingExplain() + ")");//充电说明
        }
        loadData();
    }

    /**
     * 获取套餐列表
     */
    private void loadData() {
        ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<BaseObjPo>(new HttpOnNextListener<BaseObjPo>() {

            @Override
            public void onNext(BaseObjPo baseObjPo) {
                if (baseObjPo.getRcode() == 0) {
                    // The data is serialized back to JSON text so fastjson can parse it as a list
                    // of PackageBean.
                    packageList = JSONObject.parseArray(JSON.toJSONString(baseObjPo.getData()), PackageBean.class);
                    adapter = new PackageGridViewAdapter(PackageChargeActivity.this, packageList, lockResponse.getPaymentName());
                    seclectionPostion = 0;
                    adapter.setSeclection(seclectionPostion);//设置第一个默认选中
                    gridView.setAdapter(adapter);
                    // The first package is preselected without a balance check. An empty list
                    // leaves packageBean null, so starting asks for a package.
                    packageBean = packageList.isEmpty() ? null : packageList.get(seclectionPostion);
                    // Unlike a tap, the preselected package gets no balance check here; a blank
                    // price leaves currentBilling at its earlier value.
                    if (packageBean != null && packageBean.getPackageBilling() != null && !"".equals(packageBean.getPackageBilling().trim())) {
                        currentBilling = Double.parseDouble(packageBean.getPackageBilling());
                    }

                }else {
                    // On failure the grid keeps no adapter and packageBean stays as it was, so
                    // starting reports that no package is chosen.
                    UIToast.showBaseToast(PackageChargeActivity.this, baseObjPo.getRinfo(), R.style.AnimationToast);
                }
            }
        }, PackageChargeActivity.this);
        ChargeApi.getPackageBilling(subscriber, deviceCode);
    }

    @Override
    public void onClick(View v) {
        // Only the description and recharge cases set an intent; the single startActivity after
        // the switch opens it.
        Intent intent = null;
        switch (v.getId()) {

            case R.id.btn_start:
                // The balance is checked again at start. With a balance of 20 and a price of 15
                // the check passes and the order is sent; with a price of 25 the dialog opens
                // instead.
                if(balance(currentBilling)){
                   startCharging();
                }
            break;

            case R.id.arrow_left_iv:
                //回退,非锁定方式进入时取消设备锁定
                if(!"2".equals(type)){
                    // As in MakeSureChargeActivity, only locks of a type other than "2" are
                    // released before the screen closes.
                    cancelDeviceLocks();
                }
                finish();

                break;
            case R.id.right_top_iv:
                intent = new Intent(PackageChargeActivity.this, ChargeDescriptionActivity.class);
                break;
            case R.id.cancel_tv:
                dialog.dismiss();
                break;
            case R.id.once_recharge_tv:
                intent = new Intent(PackageChargeActivity.this, RechargeActivity.class);
                // The dialog is dismissed while RechargeActivity opens, so it is gone when the
                // user returns.
                dialog.dismiss();
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    /**
     * 判断账户余额
     */
    private boolean balance(double moneny) {
        if (account == null ) {
            // With no account there is no balance to compare, so the decision is left to the
            // server's order request.
            return true;
        }
        // The comparison is strict: a balance of 10 and a price of 10 passes, while a balance of
        // 9.99 opens the dialog.
        if (account.getBalance() < moneny) {
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * 开始充电
     */
    private void startCharging() {
        ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<BaseObjPo>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo baseObjPo) {
                // Only a non-null result with rcode 0 navigates; a non-null failure shows rinfo,
                // and a null result does nothing.
                if (baseObjPo != null && baseObjPo.getRcode() == 0) {
                    //通过EventBus发送充电开始的消息
                    EventBus.getDefault().post(new EventBusManger("102"));

                    // The order fields are read by key from the re-parsed data and passed on as
                    // extras to ChargingDetailActivity.
                    JSONObject jsonObject = JSONObject.parseObject(baseObjPo.getData().toString());
                    String orderId = jsonObject.getString("orderId");
                    String orderNo = jsonObject.getString("orderNo");
                    String deviceCode = jsonObject.getString("deviceCode");
                    Intent intent = new Intent(PackageChargeActivity.this, ChargingDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("deviceCode", deviceCode);
                    startActivity(intent);
                    finish();

                }else if (baseObjPo != null) {
                    UIToast.showBaseToast(PackageChargeActivity.this, baseObjPo.getRinfo(), R.style.AnimationToast);
                }
            }
        }, PackageChargeActivity.this);

        // packageBean is null until the list loads, or when it loads empty. In that case the toast
        // replaces the order request.
        if (packageBean == null) {
            UIToast.showBaseToast(this, "套餐不能为空，请选择套餐", R.style.AnimationToast);
        } else {

            //chargeType表示充电类型
            //packageBilling表示套餐价格
            //packageHour表示套餐时长
            ChargeApi.chargeOrders(subscriber, deviceCode, type, lockResponse.getChargeType(), packageBean.getPackageBilling(),
                    packageBean.getPackageHour());
        }

    }

    /**
     * 取消设备锁定
     */
    private void cancelDeviceLocks() {
        // The callbacks are empty, so the release result and any error are ignored.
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
        // The lock is released before super handles the back key, which keeps this path in line
        // with the arrow button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //物理返回键
            if(!"2".equals(type)){
                cancelDeviceLocks();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
