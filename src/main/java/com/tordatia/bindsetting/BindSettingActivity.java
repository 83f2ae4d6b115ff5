/*
 * Lets the logged-in user bind a PLC id typed into a text field, or shows the id that is already
 * bound. init reads the stored login account and shows one of two rows: the unbound row with the
 * input and bind button, or the bound row showing the id. Tapping the bind button sends the
 * trimmed text through MyApi.bindPLC. On a zero result code it refreshes the user data, opens
 * BindSuccessActivity with the id as the "plcId" extra and closes itself; on any other code it
 * shows the server's message as a toast.
 */
package com.tordatia.bindsetting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.AccountModel;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.MyApi;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.UIToast;

public class BindSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;

    private EditText bingPlcEt;
    private TextView onceBindTv;
    private LinearLayout unbindPlcLl;
    private LinearLayout bindPlcLl;
    private TextView bindPlcTv;
    /**
     * Login account read in init; only its PLC id is used here.
     */
    private AccountModel.Account account = null;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_setting);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTv = (TextView) findViewById(R.id.app_top_title);
        titleTv.setText("绑定设置");
        bingPlcEt = (EditText) findViewById(R.id.bing_plc_et);
        onceBindTv = (TextView) findViewById(R.id.once_bind_tv);
        unbindPlcLl = (LinearLayout) findViewById(R.id.unbind_plc_ll);
        bindPlcLl = (LinearLayout) findViewById(R.id.bind_plc_ll);
        bindPlcTv = (TextView) findViewById(R.id.bind_plc_tv);
    }

    @Override
    protected void setListener() {
        onceBindTv.setOnClickListener(this);
    }


    /**
     * Needs the view fields set in findViewById. A null or empty PLC id counts as unbound, so ""
     * shows the input row and hides the bound row.
     */
    @Override
    protected void init() {
        account = AccountUtils.getLoginAccount(this);
        if (account.getPlcId() != null && !"".equals(account.getPlcId())) {
            unbindPlcLl.setVisibility(View.GONE);
            bindPlcLl.setVisibility(View.VISIBLE);
            bindPlcTv.setText(account.getPlcId());

        } else {
            unbindPlcLl.setVisibility(View.VISIBLE);
            bindPlcLl.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        boolean startFlag = false;
        switch (v.getId()) {
            case R.id.once_bind_tv:
                bindPLC();
                break;
            default:
                break;
        }
        if (startFlag) {
            startActivity(intent);
        }
    }


    private void bindPLC() {
        // Final so the callback can pass it on; trimming sends "  A1 " as "A1", and an empty field
        // is still sent.
        final String plcId = bingPlcEt.getText().toString().trim();
        ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<BaseObjPo>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo baseObjPo) {
                // Only rcode 0 counts as success; a null response does nothing, and any other code
                // shows rinfo as a toast.
                if (baseObjPo != null && baseObjPo.getRcode() == 0) {
                    // Asks AccountUtils to refresh the user data, with false as the second
                    // argument, before moving on.
                    AccountUtils.getUserData(getApplicationContext(), false);
                    Intent intent = new Intent(BindSettingActivity.this, BindSuccessActivity.class);
                    intent.putExtra("plcId", plcId);
                    startActivity(intent);
                    // Finishing takes this screen off the back stack, so leaving the success
                    // screen does not return to the input form.
                    finish();
                } else if (baseObjPo != null) {
                    UIToast.showBaseToast(BindSettingActivity.this, baseObjPo.getRinfo(), R.style.AnimationToast);
                }
            }
        }, this);
        MyApi.bindPLC(subscriber, plcId);
    }

}
