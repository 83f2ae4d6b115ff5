/*
 * Shows the monthly card for the current charging point and either buys one or starts charging
 * under it. onResume copies monthlyCardChargeInfo from the host ThreeModelPackagesActivity. When a
 * card is held, it shows the expiry date and the label "开始充电"; otherwise it shows the monthly
 * price and "立即购买". onClick chooses its action from that button label. Buying opens
 * RechargeModeSecondActivity only when the balance is positive and otherwise shows the host's
 * balance dialog. Starting calls chargeOrders without package values and, on success, posts the
 * "102" event, opens ChargingDetailActivity and finishes the host.
 */
package com.tordatia.packages;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordatia.base.BaseFragment;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.ChargeInfoModel.ChargeInfoBean;
import com.tordatia.chargingprocess.ChargingDetailActivity;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.UIToast;
import com.tordatia.wallet.RechargeModeSecondActivity;

import org.greenrobot.eventbus.EventBus;

public class MonthlyCardFragement extends BaseFragment implements View.OnClickListener{

    private TextView mCardPropertyTv;
    private TextView mMonthlyMoneyOrTimeTv;
    private TextView mStartMonthlyTv;
    /**
     * This is read again on every onResume, so a value the host replaced while this fragment was
     * paused is shown on return.
     */
    private ChargeInfoBean monthlyCardChargeInfo;

    @Override
    protected void setLayout(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_monthly_card,container,false);
    }

    @Override
    protected void findViewById() {
        mCardPropertyTv = (TextView) mView.findViewById(R.id.card_property_tv);
        mMonthlyMoneyOrTimeTv = (TextView) mView.findViewById(R.id.monthly_money_or_time_tv);
        mStartMonthlyTv = (TextView) mView.findViewById(R.id.start_monthly_tv);
    }

    @Override
    protected void setListener() {
        mStartMonthlyTv.setOnClickListener(this);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is read in init; the host's monthlyCardChargeInfo must already be set when the
        // fragment first resumes.
        monthlyCardChargeInfo = ((ThreeModelPackagesActivity)getActivity()).monthlyCardChargeInfo;
        mCardPropertyTv.setText(monthlyCardChargeInfo.getChargingPointName());
        if (monthlyCardChargeInfo.isHasCharter()){
            mMonthlyMoneyOrTimeTv.setText("有效期至："+monthlyCardChargeInfo.getCharterEndDate());
            mStartMonthlyTv.setText("开始充电");
        }else{
            // For example, a charterAmount of 30 is shown as "30元一个月".
            mMonthlyMoneyOrTimeTv.setText(monthlyCardChargeInfo.getCharterAmount() + "元一个月");
            mStartMonthlyTv.setText("立即购买");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.start_monthly_tv:
                // The action is chosen from the button text, so these two labels must match
                // exactly the ones set in onResume.
                String monthlyStr = mStartMonthlyTv.getText().toString().trim();
                if ("立即购买".equals(monthlyStr)) {
                    // Only a strictly positive balance opens the purchase screen; a zero balance
                    // shows the dialog.
                    if (((ThreeModelPackagesActivity)getActivity()).account.getBalance() > 0){
                        intent = new Intent(getActivity(), RechargeModeSecondActivity.class);
                        intent.putExtra("monthlyCardChargeInfo",monthlyCardChargeInfo);
                    } else {
                        // The isShowing check keeps a repeated tap from showing the dialog again
                        // while it is open.
                        if (!((ThreeModelPackagesActivity)getActivity()).balanceDialog.isShowing()) {
                            ((ThreeModelPackagesActivity)getActivity()).balanceDialog.show();
                        }
                    }
                } else if ("开始充电".equals(monthlyStr)) {
                    //开始充电
                    startCharging();
                }
                break;
        }
        // intent is non-null only on the purchase branch with a positive balance; every other path
        // starts nothing here.
        if (intent != null){
            startActivity(intent);
        }
    }

    private void startCharging() {
        ProgressSubscriber<BaseObjPo> chargeOrdersSubscriber = new ProgressSubscriber<>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo result) {
                if (result != null && result.getRcode() == 0) {
                    EventBus.getDefault().post(new EventBusManger("102"));
                    JSONObject jsonObject = JSONObject.parseObject(result.getData().toString());
                    String orderId = jsonObject.getString("orderId");
                    String orderNo = jsonObject.getString("orderNo");
                    String deviceCode = jsonObject.getString("deviceCode");
                    Intent intent = new Intent(getActivity(), ChargingDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("deviceCode", deviceCode);
                    startActivity(intent);
                    getActivity().finish();
                } else if (result != null) {
                    UIToast.showBaseToast(getActivity(), result.getRinfo(), R.style.AnimationToast);
                }

            }
        }, getActivity());
        // The billing and hour are null because a monthly card has no package. The charge type
        // comes from monthlyCardChargeInfo, not from the package info.
        ChargeApi.chargeOrders(chargeOrdersSubscriber, ((ThreeModelPackagesActivity)getActivity()).deviceCode, ((ThreeModelPackagesActivity)getActivity()).type, monthlyCardChargeInfo.getChargeType(),null, null);

    }

}
