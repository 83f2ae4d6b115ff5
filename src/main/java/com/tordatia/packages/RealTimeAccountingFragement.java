/*
 * Real-time billing page hosted by ThreeModelPackagesActivity. init copies the host's
 * billingChargeInfo and shows its price per kWh and an optional payment name. The start button
 * places a charge order, or opens the host's insufficient-balance dialog when the host account
 * balance is not above zero. After a successful order it posts an EventBus event of type "102",
 * opens ChargingDetailActivity with the order and device identifiers, and finishes the host. The
 * only data the fragment keeps is the billing bean; everything else comes from public fields of
 * the host, so the fragment only works inside that activity.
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
import com.tordatia.bean.ChargeInfoModel;
import com.tordatia.chargingprocess.ChargingDetailActivity;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.UIToast;

import org.greenrobot.eventbus.EventBus;

/**
 *  三种计费模式：实时计费
 */
public class RealTimeAccountingFragement extends BaseFragment  implements View.OnClickListener{

    private TextView mChargedTimeTv;
    private TextView mPaymentNameChargedTv;
    private TextView mStartRealTimeTv;
    /**
     * Billing bean copied from the host in init; the host must assign it before this fragment is
     * created.
     */
    private ChargeInfoModel.ChargeInfoBean billingChargeInfo;

    @Override
    protected void setLayout(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_real_time_accounting,container,false);

    }

    @Override
    protected void findViewById() {
        mChargedTimeTv = (TextView) mView.findViewById(R.id.charged_time_tv);
        mPaymentNameChargedTv = (TextView) mView.findViewById(R.id.payment_name_charged_tv);
        mStartRealTimeTv = (TextView) mView.findViewById(R.id.start_real_time_tv);
    }

    @Override
    protected void setListener() {
        mStartRealTimeTv.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Casting the host makes this fragment fail outside ThreeModelPackagesActivity.
        // chargingModeProcessing assigns billingChargeInfo before it creates the fragment, so the
        // value is already in place here.
        billingChargeInfo = ((ThreeModelPackagesActivity)getActivity()).billingChargeInfo;
        mChargedTimeTv.setText("电量价格：" + billingChargeInfo.getElectricityBilling() + "元/度");
        // A null or empty payment name hides the view with INVISIBLE, so the view still takes its
        // space in the layout.
        if(billingChargeInfo.getPaymentName() != null && !"".equals(billingChargeInfo.getPaymentName())) {
            mPaymentNameChargedTv.setVisibility(View.VISIBLE);
            mPaymentNameChargedTv.setText(billingChargeInfo.getPaymentName());
        }else {
            mPaymentNameChargedTv.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.start_real_time_tv:
                // Only a balance strictly above zero starts charging; a balance of exactly 0 opens
                // the dialog instead.
                if (((ThreeModelPackagesActivity) getActivity()).account.getBalance() > 0) {
                    startCharging();
                } else {
                    // The isShowing check stops repeated taps from calling show on a dialog that
                    // is already on screen.
                    if ( !((ThreeModelPackagesActivity) getActivity()).balanceDialog.isShowing()) {
                        ((ThreeModelPackagesActivity) getActivity()).balanceDialog.show();
                    }

                }
                break;
        }
    }

    private void startCharging() {
        ProgressSubscriber<BaseObjPo> baseSubscriber = new ProgressSubscriber<>(
                new HttpOnNextListener<BaseObjPo>() {
                    @Override
                    public void onNext(BaseObjPo baseObjPo) {
                        // A null response does nothing at all, and a non-zero rcode shows the
                        // server's rinfo message instead of navigating.
                        if (baseObjPo != null && baseObjPo.getRcode() == 0) {
                            EventBus.getDefault().post(new EventBusManger("102"));
                            // The data payload is turned back into text and parsed again so the
                            // three identifiers can be read by key; a missing key puts null into
                            // the extra.
                            JSONObject jsonObject = JSONObject.parseObject(baseObjPo.getData().toString
                                    ());
                            String orderId = jsonObject.getString("orderId");
                            String orderNo = jsonObject.getString("orderNo");
                            String deviceCode = jsonObject.getString("deviceCode");
                            //开始充电跳转到充电详细界面
                            Intent intent = new Intent(getActivity(), ChargingDetailActivity
                                    .class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("deviceCode", deviceCode);
                            startActivity(intent);
                            // Finishing the host removes the billing selection screen once
                            // charging has started, so back does not return to it.
                            getActivity().finish();

                        } else if (baseObjPo != null) {
                            UIToast.showBaseToast(getActivity(), baseObjPo.getRinfo(), R.style
                                    .AnimationToast);
                        }
                    }

                }, getActivity());

        // Sends the host's device code and type with the billing bean's charge type; the last two
        // arguments are null.
        ChargeApi.chargeOrders(baseSubscriber,((ThreeModelPackagesActivity) getActivity()).deviceCode,
                ((ThreeModelPackagesActivity) getActivity()).type, billingChargeInfo.getChargeType(),null, null);
    }
}
