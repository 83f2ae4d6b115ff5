/*
 * Embeds the charge-point layout inside a LinearLayout and adds rated current, an optional
 * explanation, price and unit to the name, distance and device count. setChargePoint resets the
 * stored distance to 0, and setDistance later records the route length; the use button reads that
 * value at click time. Beyond 10000 m it only shows a toast, otherwise it sends a lock request for
 * the current point. The result goes to an optional OnLockDeviceListener, and changes to VISIBLE
 * or GONE are reported through an optional OnDismissListener.
 */
package com.tordatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.ChargePoint;
import com.tordatia.bean.LockResponse;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.UIToast;

public class ImmeUseView extends LinearLayout  {

    private static final String TAG = ImmeUseView.class.getSimpleName();
    private TextView tv_address;
    private TextView tv_distance;
    private TextView tv_distancetip;
    private TextView tv_count;
    private TextView tv_electricityBilling;
    private Button btn_use;
    private ChargePoint chargePoint;
    private OnDismissListener onDismissListener;
    // 充电类型中的描述
    private TextView chargeTypDescriptionTv;
    // 额定电流
    private TextView currentSupportTv;
    private TextView chargingExplainTv;

    /**
     * Called from setVisibility after the change is applied; INVISIBLE triggers neither method.
     */
    public interface OnDismissListener {
        public void onVisiable();
        public void onGone();
    }

    /**
     * Optional; when unset, a successful lock produces no visible effect here and a failure only
     * shows the toast.
     */
    private OnLockDeviceListener onLockDeviceListener;

    public void setOnLockDeviceListener(OnLockDeviceListener onLockDeviceListener) {
        this.onLockDeviceListener = onLockDeviceListener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener ){
        this.onDismissListener = dismissListener;
    }

    public ImmeUseView(Context context) {
        super(context);
        initView();
    }

    public ImmeUseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImmeUseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors; the inflated layout is added as a child first, so the
     * findViewById calls below search this view's own subtree.
     */
    private void initView(){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rootView = inflater.inflate(R.layout.popupwindow_immeuse, null);
        addView(rootView);

        tv_address = (TextView) findViewById(R.id.tv_address);
        currentSupportTv = (TextView) findViewById(R.id.current_support_tv);
        chargingExplainTv = (TextView) findViewById(R.id.charging_explain_tv);
        tv_electricityBilling = (TextView) findViewById(R.id.tv_electricityBilling);
        chargeTypDescriptionTv = (TextView) findViewById(R.id.chargeType_description_tv);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_distancetip = (TextView) findViewById(R.id.tv_distancetip);
        tv_count = (TextView) findViewById(R.id.tv_count);
        btn_use = (Button) findViewById(R.id.btn_use);

        // Checks distance first: for example, after setDistance(12000) the click only shows the
        // "too far" toast, while 10000 exactly still sends the request.
        btn_use.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //立即充电
                if(distance>10000){
                    // Reached when the last distance from setDistance exceeds 10000 m. No lock
                    // request is sent then, nor without a charge point.
                    UIToast.showBaseToast(getContext(),"距离过远无法预约...",R.style.AnimationToast);
                }else if(chargePoint!=null){

                    // On rcode 0 the data is re-parsed as LockResponse and passed to
                    // onSuccessLocked; otherwise onFailLocked runs before the server's rinfo is
                    // shown as a toast.
                    ProgressSubscriber<BaseObjPo<JSONObject>> subscriber = new ProgressSubscriber(new HttpOnNextListener<BaseObjPo<JSONObject>>(){
                        @Override
                        public void onNext(BaseObjPo<JSONObject> jsonObjectBaseObjPo) {

                            if (jsonObjectBaseObjPo.getRcode() == 0) {
                                LockResponse lockResponse = JSON.parseObject(jsonObjectBaseObjPo.getData().toString(), LockResponse.class);
                                if(onLockDeviceListener!=null){
                                    onLockDeviceListener.onSuccessLocked(lockResponse);
                                }
                            }else {
                                if(onLockDeviceListener!=null){
                                    onLockDeviceListener.onFailLocked();
                                }
                                UIToast.showBaseToast(getContext(),jsonObjectBaseObjPo.getRinfo(),R.style.AnimationToast);
                            }
                        }
                    },getContext());
                    // The request is keyed by the point's charging point id; the second argument
                    // is passed as null.
                    ChargeApi.deviceLocks(subscriber,null,chargePoint.getChargingPointId());

                }
            }
        });
    }

    /**
     * Resetting distance to 0 means a new point is not blocked by an earlier far distance: after
     * 12000 for one point, a click on the next point is allowed until setDistance reports its own
     * value.
     */
    public void setChargePoint(ChargePoint chargePoint) {
        this.chargePoint = chargePoint;
        this.distance = 0;
        if(chargePoint!=null){
            tv_address.setText(chargePoint.getChargingPointName());
            currentSupportTv.setText("额定电流："+chargePoint.getCurrentSupport());
            // The explanation is set only when it is non-null and not blank; otherwise the text
            // view keeps whatever it showed before.
            if(chargePoint.getChargingExplain() != null && !"".equals(chargePoint.getChargingExplain().trim())){
                chargingExplainTv.setText(" ("+chargePoint.getChargingExplain()+")");
            }

            tv_distance.setText("0米");
            tv_distancetip.setText("路线规划中...");
            // Price and unit are taken as strings, shown side by side as the billing value and its
            // description.
            tv_electricityBilling.setText(chargePoint.getPrice());
            chargeTypDescriptionTv.setText(chargePoint.getUnit());
            tv_count.setText(chargePoint.getDeviceNum()+"个");
        }
    }

    /**
     * super runs first, so listeners see the new visibility; they are notified on every call, even
     * when the value is unchanged.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if ( visibility == View.VISIBLE ){
            if ( onDismissListener !=  null ) {
                onDismissListener.onVisiable();
            }
        }else if ( visibility == View.GONE ){
            if ( onDismissListener !=  null ) {
                onDismissListener.onGone();
            }
        }
    }

    /**
     * Metres from the last setDistance call, or 0 after setChargePoint; only values above 10000
     * block the lock request.
     */
    private int distance;//保存定位距离，用于判断是否可预约
    /**
     * The value is stored even if the text views are missing, so the distance check still applies.
     */
    public void setDistance(int meter) {
        if(tv_distance!=null){
            tv_distance.setText(meter + "米");
            tv_distancetip.setText("距离起始位置");
        }
        this.distance = meter;
    }


    /**
     * Receives the outcome of the lock request started by the use button.
     */
    public interface OnLockDeviceListener {
        public void onSuccessLocked(LockResponse doLockResponse);
        public void onFailLocked();
    }
}
