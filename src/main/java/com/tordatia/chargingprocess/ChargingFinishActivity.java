/*
 * Shows the result of a finished charging session. init takes the ChargeResponseResult passed by
 * ChargingDetailActivity and fills the status title, description, abnormal reason and end icon
 * from it. loadData then fetches the order with ChargeApi.getOrderDetail to fill the address, the
 * amounts, the monthly card label and the third-party payment row. The top-right text opens
 * OrderdetailActivity for the same order id.
 */
package com.tordatia.chargingprocess;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.ChargeResponseResult;
import com.tordatia.bean.OrderDetailBean;
import com.tordatia.common.Constant;
import com.tordatia.networks.ChargeApi;
import com.tordatia.order.OrderdetailActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.JsonUtils;
import com.tordatia.utils.UIToast;

import rx.Subscriber;

/**
 * 充电结束页
 */
public class ChargingFinishActivity extends BaseActivity implements View.OnClickListener {

    private TextView app_top_right; // 订单
    private ImageView batteryIv; // 电池图像
    private TextView chargedTimeTv; // 累计充电时间文案
    private TextView chargeAbnormalTv; // 异常原因
    private TextView chargeStatusTitle; // 充电状态标题
    private TextView chargeAddressTv; // 充电地址
    private RelativeLayout thirdPaymentRl; // 三方支付余额
    private TextView actualAmountTv; // 实际支付余额
    private TextView orderAmountTv; // 订单金额
    private TextView monthlyPaymentTv; // 月卡支付
    private TextView thirdNameTv;
    private TextView thirdAmountTv;

    /**
     * Set from the intent in init, and read again by loadData and onClick for the order id.
     */
    private ChargeResponseResult chargeResult;


    @Override
    protected void setLayout() {
        this.setContentView(R.layout.activity_chargingfinish);
    }

    @Override
    protected void findViewById() {
        app_top_right = (TextView) this.findViewById(R.id.app_top_right);
        batteryIv = (ImageView) this.findViewById(R.id.iv_battery);
        thirdPaymentRl = (RelativeLayout) this.findViewById(R.id.charge_finish_third_payment_rl);
        chargedTimeTv = (TextView) this.findViewById(R.id.tv_chargedtime);
        chargeAbnormalTv = (TextView) this.findViewById(R.id.charge_abnormal_tv);
        chargeStatusTitle = (TextView) this.findViewById(R.id.charge_status_title);
        chargeAddressTv = (TextView) this.findViewById(R.id.charge_finish_address_tv);
        actualAmountTv = (TextView) this.findViewById(R.id.charge_finish_actual_amount_tv);
        orderAmountTv = (TextView) this.findViewById(R.id.charge_finish_order_amount_tv);
        thirdNameTv = (TextView) this.findViewById(R.id.charge_finish_third_name_tv);
        thirdAmountTv = (TextView) this.findViewById(R.id.charge_finish_third_amount_tv);
        monthlyPaymentTv = (TextView) this.findViewById(R.id.monthly_payment_tv);
    }

    @Override
    protected void setListener() {
        app_top_right.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // The title bar's right-hand text is reused as a link to the order details.
        app_top_right.setVisibility(View.VISIBLE);
        app_top_right.setText("订单详情");
        setTitleText("充电结束");
        setStatusBarYellowColor();
        // Every later step reads this object, so the page depends on being started with this
        // extra, as ChargingDetailActivity does.
        chargeResult = (ChargeResponseResult) getIntent().getSerializableExtra("chargeResponseResult");
        chargeStatusTitle.setText(chargeResult.getStatusTitle());
        chargedTimeTv.setText(chargeResult.getStatusDescription());
        // The abnormal reason row appears only for a non-blank memo.
        if (chargeResult.getStatusMemo() != null && !"".equals(chargeResult.getStatusMemo().trim())) {
            chargeAbnormalTv.setVisibility(View.VISIBLE);
            chargeAbnormalTv.setText(chargeResult.getStatusMemo());
        } else {
            chargeAbnormalTv.setVisibility(View.GONE);
        }
        // Either of the two constant statuses gets the normal icon; every other status shows the
        // abnormal icon.
        if (chargeResult.getStatus().equals(Constant.ORDER_STATUS_SUCCESS) || chargeResult.getStatus().equals(Constant.ORDER_STATUS_POWER_OFF)) { // 正常结束
            batteryIv.setBackgroundResource(R.drawable.normal_finish_icon);
        } else {
            batteryIv.setBackgroundResource(R.drawable.abnormal_finish_icon);
        }
        // Called after the local fields are set, so the header shows before the order request
        // returns.
        loadData();
    }

    /**
     * 初始化页面数据
     */
    private void loadData() {
        Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A network failure only shows a toast. No retry is made, so the order fields keep
                // their layout defaults.
                UIToast.showBaseToast(ChargingFinishActivity.this, "网络中断，请检查您的网络状态", R.style.AnimationToast);
            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {
                if (baseObjPo != null && baseObjPo.getRcode() == 0) {
                    OrderDetailBean bean = JsonUtils.fromJson(baseObjPo.getData().toString(), OrderDetailBean.class);
                    chargeAddressTv.setText(bean.getChargingPointName());
                    // The paid amount and the order amount both take the full-width yen sign as
                    // prefix.
                    actualAmountTv.setText("￥" + bean.getUserAmount());// 实付金额
                    orderAmountTv.setText("￥" + bean.getAmount());// 订单金额
                    // Type 2 is the monthly card case, as in ChargingDetailActivity, and only then
                    // does the monthly payment label show.
                    if("2".equals(bean.getChargeType().trim())){
                        monthlyPaymentTv.setVisibility(View.VISIBLE);
                    }else{
                        monthlyPaymentTv.setVisibility(View.GONE);
                    }
                    // The third-party row shows for any non-null, non-empty payer name, together
                    // with that payer's amount.
                    if (bean.getThirdPaymentName() != null && !"".equals(bean.getThirdPaymentName())) {
                        thirdPaymentRl.setVisibility(View.VISIBLE);
                        thirdNameTv.setText(bean.getThirdPaymentName());
                        thirdAmountTv.setText("￥" + bean.getThirdPaymentAmount());
                    } else {
                        thirdPaymentRl.setVisibility(View.GONE);
                    }
                } else if (baseObjPo != null) {
                    // A non-zero rcode shows the server's message.
                    UIToast.showBaseToast(ChargingFinishActivity.this, baseObjPo.getRinfo(), R.style.AnimationToast);
                }
            }
        };
        ChargeApi.getOrderDetail(subscriber, chargeResult.getOrderId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Order details open on top of this page, and this page stays in the back stack
            // because it is not finished.
            case R.id.app_top_right: // 订单详情
                Intent intent = new Intent(ChargingFinishActivity.this, OrderdetailActivity.class);
                intent.putExtra("orderId", chargeResult.getOrderId());
                startActivity(intent);
                break;
        }
    }
}
