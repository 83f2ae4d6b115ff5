/*
 * Shows the PLC id just bound, which the caller passes in as the "plcId" string extra, and closes
 * when the confirm view is tapped.
 */
package com.tordatia.bindsetting;

import android.view.View;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.sharedpower.R;

public class BindSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;

    private TextView plcTv;
    private TextView plcDefiniteTv;
    /**
     * Stays null when the extra is missing; plc_tv then keeps the text from its layout.
     */
    private String plcId;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_bind_success);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        titleTv = (TextView) findViewById(R.id.app_top_title);
        titleTv.setText("绑定设置");
        plcTv = (TextView) findViewById(R.id.plc_tv);
        plcId = getIntent().getStringExtra("plcId");
        plcDefiniteTv = (TextView) findViewById(R.id.plc_definite_tv);
        if (plcId != null) {
            plcTv.setText(plcId);
        }
    }

    @Override
    protected void setListener() {
        plcDefiniteTv.setOnClickListener(this);
    }


    @Override
    protected void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plc_definite_tv:
                // Only the confirm view closes the screen; the bind screen has already finished
                // itself, so this does not return to it.
                finish();
                break;

            default:
                break;
        }
    }

}
