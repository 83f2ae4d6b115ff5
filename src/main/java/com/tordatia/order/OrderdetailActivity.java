/*
 * Shows the details of one charging order. init reads the "orderId" extra and calls loadData,
 * which requests ChargeApi.getOrderDetail through a ProgressSubscriber. On rcode 0, the response
 * data is parsed into an OrderDetailBean and fillData writes it into the views that findViewById
 * looked up. Those view fields must be set before the response arrives. Any other rcode shows the
 * server's message as a toast.
 */
package com.tordatia.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.OrderDetailBean;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.JsonUtils;
import com.tordatia.utils.TimeUtils;
import com.tordatia.utils.UIToast;

public class OrderdetailActivity extends BaseActivity{
    public static final String TAG = OrderdetailActivity.class.getSimpleName();

    private TextView electricityCountTv;
    private TextView amountTv;
    private TextView actualAmountTv;
    private TextView orderAmountTv;
    private TextView thirdNameTv;
    private TextView thirdPaymentAmountTv;
    private RelativeLayout thirdPaymentRl;
    private TextView orderNumberTv;
    private TextView endStatusTv;
    private TextView chargeTimeTv;
    private TextView electricityTimeTv;
    private TextView chargeAddressTv;
    private TextView endTimeTv;
    private LinearLayout energyUsedLl;
    private LinearLayout packageUsedLl;
    private TextView packageDataTv;
    private TextView socketCodeTv;
    private TextView chargingPointNameTv;
    private TextView monthlyPaymentTv;
    /**
     * Comes straight from the launching intent and is null when the "orderId" extra is missing; it
     * is passed on unchanged.
     */
    private String orderId;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_orderdetail);
    }

    @Override
    protected void findViewById() {
        electricityCountTv = (TextView) findViewById(R.id.electricity_count_tv);
        amountTv = (TextView) findViewById(R.id.amount_tv);
        actualAmountTv = (TextView) findViewById(R.id.actual_amount_tv);
        orderAmountTv = (TextView) findViewById(R.id.order_amount_tv);
        thirdPaymentRl = (RelativeLayout) findViewById(R.id.third_payment_rl);
        thirdNameTv = (TextView) findViewById(R.id.third_payment_name_tv);
        thirdPaymentAmountTv = (TextView) findViewById(R.id.third_payment_amount_tv);
        orderNumberTv = (TextView) findViewById(R.id.order_number_tv);
        endStatusTv = (TextView) findViewById(R.id.end_status_tv);
        chargeTimeTv = (TextView) findViewById(R.id.charge_time_tv);
        electricityTimeTv = (TextView) findViewById(R.id.electricity_time_tv);
        chargeAddressTv= (TextView) findViewById(R.id.charge_address_tv);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        energyUsedLl = (LinearLayout) findViewById(R.id.energy_used_ll);
        packageUsedLl = (LinearLayout) findViewById(R.id.package_used_ll);
        packageDataTv= (TextView) findViewById(R.id.package_data_tv);
        socketCodeTv = (TextView) findViewById(R.id.socket_code_tv);
        chargingPointNameTv = (TextView) findViewById(R.id.charging_point_name_tv);
        monthlyPaymentTv = (TextView) findViewById(R.id.monthly_payment_tv);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        setTitleText("订单详情");
        setStatusBarFFFColor();
        // The extra key must match the one the opening screen uses, such as the "orderId" extra
        // put by the charging screens.
        orderId = getIntent().getStringExtra("orderId");
        loadData();
    }
    private void loadData() {
        ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo result) {
                // rcode 0 means success; any other code shows the server's rinfo text as a toast
                // instead of filling the screen.
                if (result != null && result.getRcode() == 0) {
                    // The data object's string form is parsed as JSON, so its field names must
                    // match OrderDetailBean.
                    OrderDetailBean orderDetailBean = JsonUtils.fromJson(result.getData().toString(), OrderDetailBean.class);
                    fillData(orderDetailBean);
                } else {
                    UIToast.showBaseToast(OrderdetailActivity.this, result.getRinfo(), R.style.AnimationToast);
                }
            }
        }, OrderdetailActivity.this);
        ChargeApi.getOrderDetail(subscriber, orderId);
    }

    private void fillData(OrderDetailBean orderDetail) {
        // chargeType is trimmed before comparing. "0" shows the energy block and hides the package
        // block, and "1" does the reverse and fills the package text: billing 5 and hour 3 give
        // "5元3小时". Any other value leaves both blocks as the layout set them.
        if ("0".equals(orderDetail.getChargeType().trim())) { //度数充电
            energyUsedLl.setVisibility(View.VISIBLE);
            packageUsedLl.setVisibility(View.GONE);
        } else if ("1".equals(orderDetail.getChargeType().trim())) { //套餐模式
            energyUsedLl.setVisibility(View.GONE);
            packageUsedLl.setVisibility(View.VISIBLE);
            packageDataTv.setText(orderDetail.getPackageBilling() + "元" + orderDetail.getPackageHour() + "小时");
        }
        // This is a separate check from the one above. "2" shows the monthly-card line, and every
        // other type hides it, so type "2" changes neither the energy block nor the package block.
        if ("2".equals(orderDetail.getChargeType().trim())){
            monthlyPaymentTv.setVisibility(View.VISIBLE);
        }else {
            monthlyPaymentTv.setVisibility(View.GONE);
        }
        // Appending an empty string turns the value into text before setText.
        electricityCountTv.setText(orderDetail.getElectricityCount()+"");
        // amountTv shows the bare order amount, and the same amount appears again with a currency
        // sign in orderAmountTv; actualAmountTv shows what the user paid.
        amountTv.setText(orderDetail.getAmount()+"");
        actualAmountTv.setText("￥" + orderDetail.getUserAmount());
        orderAmountTv.setText("￥" +orderDetail.getAmount());
        // The third-party row is hidden when the payer name is null or blank.
        if (orderDetail.getThirdPaymentName() == null || "".equals(orderDetail.getThirdPaymentName().trim())) {
            thirdPaymentRl.setVisibility(View.GONE);
        } else {
            thirdPaymentRl.setVisibility(View.VISIBLE);
            thirdNameTv.setText(orderDetail.getThirdPaymentName() + "为您支付");
        }
        // The amount text is set even when the row is hidden, so it is ready whenever the row is
        // shown.
        thirdPaymentAmountTv.setText("￥" + orderDetail.getThirdPaymentAmount());

        orderNumberTv.setText("订单编号：" + orderDetail.getOrderNo());
        endStatusTv.setText("结束状态：" + orderDetail.getStatusTitle());
        // The start time comes from createTime and the end time from paymentTime, and both are
        // formatted by the same TimeUtils call.
        chargeTimeTv.setText("开始时间：" + TimeUtils.getTimeFromStampWithHour(orderDetail.getCreateTime()));
        endTimeTv.setText("结束时间：" + TimeUtils.getTimeFromStampWithHour(orderDetail.getPaymentTime()));
        // Charging time is shown in minutes as returned, with no conversion.
        electricityTimeTv.setText("充电时长：" + orderDetail.getElectricityTime()+"分钟");
        chargeAddressTv.setText("地址: " + orderDetail.getAddress());
        socketCodeTv.setText("插座编码：" + orderDetail.getDeviceCode());
        chargingPointNameTv.setText("充电点名称：" + orderDetail.getChargingPointFullName());
    }
}
