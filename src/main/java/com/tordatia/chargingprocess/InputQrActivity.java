/*
 * Lets the user type a socket number by hand, asks the server to lock that device, and on success
 * hands the returned lock data to the package selection screen. The click handler rejects empty
 * input and builds a ProgressSubscriber whose onNext decides between navigating and showing the
 * server's message. It then gives NotNetworkTipsUtils a chance to stop the request before calling
 * ChargeApi.deviceLocks.
 */
package com.tordatia.chargingprocess;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.LockResponse;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.packages.ThreeModelPackagesActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.utils.UIToast;

public class InputQrActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "InputQrActivity";

    private Button btn_right;
    private EditText et_deviceCode;
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_inputqr);
    }

    @Override
    protected void findViewById() {
        btn_right = (Button)findViewById(R.id.btn_right);
        et_deviceCode = (EditText)findViewById(R.id.et_deviceCode);
    }

    @Override
    protected void setListener() {
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void init() {
        setTitleText("请输入编号充电");//title
        setStatusBarFFFColor();//状态栏
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                // Only an empty string is rejected; the text is not trimmed, so input made of
                // spaces is sent as typed.
                String deviceCode = et_deviceCode.getEditableText().toString();
                if (TextUtils.isEmpty(deviceCode)){
                    UIToast.showBaseToast(InputQrActivity.this, "请输入插座编号", R.style.AnimationToast);
                    return;
                }
                // The subscriber is built before the network check, so when firstTip stops the
                // click it is never used and no request goes out.
                ProgressSubscriber<BaseObjPo<JSONObject>> subscriber = new ProgressSubscriber<BaseObjPo<JSONObject>>(new HttpOnNextListener<BaseObjPo<JSONObject>>() {

                    @Override
                    public void onNext(BaseObjPo<JSONObject> baseObjPo) {
                        // Only rcode 0 counts as success; any other code shows the server's rinfo
                        // text and keeps the user on this screen.
                        if (baseObjPo.getRcode() == 0) {
                            LockResponse lockResponse = JSON.parseObject(baseObjPo.getData().toString(), LockResponse.class);
                            // Type "1" marks a lock made from this screen. The later screens skip
                            // releasing the lock only for type "2", so backing out of them
                            // releases it.
                            lockResponse.setType("1");
                            //获取到数据ui跳转
                            Intent intent = new Intent(InputQrActivity.this,ThreeModelPackagesActivity.class);
                            intent.putExtra("lockResponse", lockResponse);
                            startActivity(intent);
                            // Closing this screen means that going back from the package screen
                            // does not return here.
                            finish();
                        }else {
                            UIToast.showBaseToast(InputQrActivity.this, baseObjPo.getRinfo(), R.style.AnimationToast);
                        }
                    }
                },this);
                if (NotNetworkTipsUtils.firstTip()) {
                    return;
                }
                // The third argument is passed as null for a manually entered code.
                ChargeApi.deviceLocks(subscriber, deviceCode, null);
                break;
        }

    }
}
