/*
 * Shows a charge point's name, billing value, device count and distance in a full-width popup, and
 * on the use button sends a device lock request for that point. A successful reply (rcode 0) is
 * parsed into a LockResponse and handed to a second popup, ImmeChargePopupWindow, which is shown
 * below dropView; any other rcode shows the server's rinfo as a toast. setChargePoint fills the
 * texts, and setDistance later replaces the distance placeholder once a route length is known.
 * Back-key handling is passed on to the second popup.
 */
package com.tordatia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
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

import java.lang.reflect.Method;

public class ImmeUsePopupWindow extends PopupWindow implements View.OnClickListener {


    public static final String TAG = "ImmeUsePopupWindow";
    private LayoutInflater mInflater;
    private TextView tv_address;
    private TextView tv_distance;
    private TextView tv_distancetip;
    private TextView tv_count;
    private TextView tv_electricityBilling;
    private Button btn_use;
    /**
     * Used for the toast, the ProgressSubscriber and the nested popup.
     */
    Context mContext;

    private ChargePoint chargePoint;

    /**
     * Anchor for the nested popup, which is shown at offset 0,0 directly below it.
     */
    private View  dropView;

    /**
     * Built once in the constructor and reused for every successful lock, so it keeps the data of
     * the last lock until setData is called again.
     */
    public ImmeChargePopupWindow immeChargePopupWindow;



    public ChargePoint getChargePoint() {
        return chargePoint;
    }

    /**
     * A null point is stored but leaves the previous texts on screen; a non-null point resets the
     * distance to a 0 placeholder with a planning hint until setDistance is called.
     */
    public void setChargePoint(ChargePoint chargePoint) {
        this.chargePoint = chargePoint;
        if(chargePoint!=null){
            tv_address.setText(chargePoint.getChargingPointName());
            tv_distance.setText("0米");
            tv_distancetip.setText("路线规划中...");
            tv_electricityBilling.setText(chargePoint.getElectricityBilling()+"");
            tv_count.setText(chargePoint.getDeviceNum()+"个");
        }
    }

    /**
     * Overwrites the placeholder from setChargePoint with the real length and a "from start
     * position" tip; meter is shown as given, with no unit conversion.
     */
    public void setDistance(int meter) {
        if(tv_distance!=null){
            tv_distance.setText(meter + "米");
            tv_distancetip.setText("距离起始位置");
        }
    }


    /**
     * Views are looked up here, so setChargePoint and setDistance work on any instance once
     * construction is done.
     */
    public ImmeUsePopupWindow(View dropView, Context context){
        super(context);
        mContext = context;
        this.dropView = dropView;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout size is not taken from XML; the width
        // and height set below decide the popup size.
        final View  mContentView =mInflater.inflate(R.layout.popupwindow_immeuse, null);

        setContentView(mContentView);
        tv_address =(TextView) mContentView.findViewById(R.id.tv_address);
        tv_electricityBilling =(TextView) mContentView.findViewById(R.id.tv_electricityBilling);
        tv_distance =(TextView) mContentView.findViewById(R.id.tv_distance);
        tv_distancetip =(TextView) mContentView.findViewById(R.id.tv_distancetip);
        tv_count= (TextView) mContentView.findViewById(R.id.tv_count);
        btn_use = (Button) mContentView.findViewById(R.id.btn_use);
        btn_use.setOnClickListener(this);

        //设置弹出窗体的宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        // Focusable but not closed by outside touches, and then, through setPopupWindowTouchModal,
        // made non-modal so touches outside reach the windows behind it.
        this.setOutsideTouchable(false);
        initView();
        initListener();
        setPopupWindowTouchModal(this, false); // 设置外部可触发
        immeChargePopupWindow = new ImmeChargePopupWindow(mContext);

    }



    private void initView() {

    }

    /***
     * 初始化监听器
     */
    private void initListener() {

    }

    /***
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //立即充电
            case R.id.btn_use:
                // A new subscriber is made on each click; its onNext runs with the server reply
                // after ChargeApi.deviceLocks completes.
                ProgressSubscriber<BaseObjPo<JSONObject>> subscriber = new ProgressSubscriber(new HttpOnNextListener<BaseObjPo<JSONObject>>() {
                    @Override
                    public void onNext(BaseObjPo<JSONObject> jsonObjectBaseObjPo) {

                        if (jsonObjectBaseObjPo.getRcode() == 0) {
                            // The data object is turned back into JSON text and parsed again to
                            // obtain a typed LockResponse.
                            LockResponse lockResponse = JSON.parseObject(jsonObjectBaseObjPo.getData().toString(), LockResponse.class);
                            immeChargePopupWindow.setData(lockResponse);
                            immeChargePopupWindow.showAsDropDown(dropView,0,0);

                        }else {
                            UIToast.showBaseToast(mContext,jsonObjectBaseObjPo.getRinfo(),R.style.AnimationToast);
                        }

                    }
                }, mContext);
                // Without a charge point no lock request is sent.
                if (chargePoint != null) ChargeApi.deviceLocks(subscriber,null,chargePoint.getChargingPointId());
                break;
            default:
                break;
        }
    }

    /***
     * 设置可触
     * @param popupWindow
     * @param touchModal touch
     */
    public void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        Method method = null;
        try {
            // setTouchModal is not public on PopupWindow, so it is found and called by reflection;
            // any failure is only printed, leaving the popup's default touch behaviour.
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not a framework override: it takes no key event and returns whatever the nested popup's
     * onKeyDown returns.
     */
    public boolean onKeyDown(){
        return immeChargePopupWindow.onKeyDown();
    }
}
