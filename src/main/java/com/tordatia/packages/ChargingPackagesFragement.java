/*
 * Lets the user pick one billing package from a grid and start a charge with it. init takes the
 * package list from the host ThreeModelPackagesActivity, preselects entry 0 and parses its price
 * into currentBilling. A grid tap moves the highlight, replaces packageBean and currentBilling,
 * and runs balance as an early warning. The start button runs balance again and, if it passes,
 * startCharging posts a chargeOrders request. On success, it posts an EventBusManger "102" event,
 * opens ChargingDetailActivity with the returned ids and finishes the host. The host's account,
 * chargeInfoModel, balanceDialog, deviceCode, type and packageChargeInfo fields are all read
 * directly from here.
 */
package com.tordatia.packages;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordatia.base.BaseFragment;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.ChargeInfoModel.ChargeInfoBean;
import com.tordatia.chargingprocess.ChargingDetailActivity;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.packages.adapter.ChargingPackageGridViewAdapter;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.FixedGridView;
import com.tordatia.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChargingPackagesFragement extends BaseFragment implements View.OnClickListener{

    private FixedGridView gridView;
    /**
     * init replaces this list with the host's, and the adapter is built on that same list, so grid
     * positions index it directly.
     */
    private List<ChargeInfoBean.PackageBillingsBean> packageList = new ArrayList<>();
    private ChargingPackageGridViewAdapter adapter;
    private TextView startPackageTv;
    /**
     * Price of the selected package, parsed from its billing string; it stays 0 while the
     * selection has no usable billing.
     */
    private double currentBilling;
    private int seclectionPostion;
    private ChargeInfoBean.PackageBillingsBean packageBean;

    @Override
    protected void setLayout(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_charging_packages,container,false);
    }

    @Override
    protected void findViewById() {
        gridView = (FixedGridView) mView.findViewById(R.id.package_gv);
        startPackageTv = (TextView) mView.findViewById(R.id.start_package_tv);
    }

    @Override
    protected void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the new position first, and notifyDataSetChanged then
                // redraws the highlight.
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
                packageBean = packageList.get(position);
                // For a blank billing, currentBilling is 0, not the previous entry's price.
                currentBilling = 0;
                if (packageBean.getPackageBilling() != null && !"".equals(packageBean.getPackageBilling().trim())) {
                    // parseDouble throws NumberFormatException for text that is not a number, such
                    // as "5元".
                    currentBilling = Double.parseDouble(packageBean.getPackageBilling());
                    // The result is ignored here; the call only shows the balance dialog early,
                    // and the start button checks again.
                    balance(currentBilling);
                    }
            }
        });
        startPackageTv.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // The host's list replaces the empty initial list, and entry 0 is preselected. An empty
        // list leaves packageBean null, so starting asks for a package.
        packageList = ((ThreeModelPackagesActivity)getActivity()).packageChargeInfo.getPackageBillings();
        adapter = new ChargingPackageGridViewAdapter(getActivity(),packageList);
        seclectionPostion = 0;
        adapter.setSeclection(seclectionPostion);
        gridView.setAdapter(adapter);
        packageBean = packageList.isEmpty() ? null : packageList.get(seclectionPostion);
        if (packageBean != null && packageBean.getPackageBilling() != null && !"".equals(packageBean.getPackageBilling().trim())) {
            // When entry 0 has a blank billing, currentBilling keeps its default of 0.0.
            currentBilling = Double.parseDouble(packageBean.getPackageBilling());
        }
    }

    /**
     * Returns true without checking when the host has no account. A negative balance always fails.
     * With enterprise use allowed, balance plus employeeAmount must reach the price: balance 10,
     * employeeAmount "5" and price 20 gives 15 < 20, which fails, while price 15 passes. Otherwise
     * the balance alone must reach the price. Every failure shows the host's balanceDialog.
     */
    private boolean balance(double moneny) {
        if (((ThreeModelPackagesActivity)getActivity()).account != null) {
            if (((ThreeModelPackagesActivity)getActivity()).account.getBalance() < 0){
                //没钱
                ((ThreeModelPackagesActivity)getActivity()).balanceDialog.show();
                return false;
            }else if (((ThreeModelPackagesActivity)getActivity()).chargeInfoModel.isCanUseEnterprice()&& ((ThreeModelPackagesActivity)getActivity()).
                    account.getBalance() + Double.parseDouble(((ThreeModelPackagesActivity)getActivity()).chargeInfoModel.getEmployeeAmount()) < moneny){
                //余额不足
                ((ThreeModelPackagesActivity)getActivity()).balanceDialog.show();
                return false;
            }else if (!(((ThreeModelPackagesActivity)getActivity()).chargeInfoModel.isCanUseEnterprice())&& ((ThreeModelPackagesActivity)getActivity()).
                    account.getBalance() < moneny){
                //余额不足
                ((ThreeModelPackagesActivity)getActivity()).balanceDialog.show();
                return false;
            }
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start_package_tv:
                    // The check runs again at press time, so a tap-time warning does not stop a
                    // later retry after a top-up.
                    if (balance(currentBilling)){
                        startCharging();
                    }
                break;
        }
    }

    private void startCharging() {
        ProgressSubscriber<BaseObjPo> chargeOrdersSubscriber = new ProgressSubscriber<>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo result) {
                if (result != null && result.getRcode() == 0) {
                    // The "102" event is posted before navigating away, so listeners hear it while
                    // this screen still exists.
                    EventBus.getDefault().post(new EventBusManger("102"));
                    // The three ids are read from the response data by key and passed unchanged as
                    // extras to the detail screen.
                    JSONObject jsonObject = JSONObject.parseObject(result.getData().toString());
                    String orderId = jsonObject.getString("orderId");
                    String orderNo = jsonObject.getString("orderNo");
                    String deviceCode = jsonObject.getString("deviceCode");
                    Intent intent = new Intent(getActivity(), ChargingDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("deviceCode", deviceCode);
                    startActivity(intent);
                    // Finishing the host removes the package screen, so going back from the
                    // charging detail does not return to it.
                    getActivity().finish();
                } else if (result != null) {
                    UIToast.showBaseToast(getActivity(), result.getRinfo(), R.style.AnimationToast);
                }
            }
        }, getActivity());
        // Sends the selected entry's billing and hour strings, with the charge type taken from
        // packageChargeInfo. Without a package the toast replaces the order request.
        if (packageBean == null) {
            UIToast.showBaseToast(getActivity(), "套餐不能为空，请选择套餐", R.style.AnimationToast);
        } else {
            ChargeApi.chargeOrders(chargeOrdersSubscriber, ((ThreeModelPackagesActivity)getActivity()).deviceCode, ((ThreeModelPackagesActivity)getActivity()).type, ((ThreeModelPackagesActivity)getActivity()).packageChargeInfo.getChargeType(), packageBean.getPackageBilling(), packageBean.getPackageHour());
        }
    }
}
