/*
 * Shows the logged-in account's wallet: the personal balance, a group balance row when the account
 * has an employee record, and links to transaction details, recharge and the monthly card screen.
 * The view fields are filled in findViewById and read by setListener, init and the receiver, so
 * those hooks need the layout set first. A broadcast receiver is registered in onCreate and
 * released in onDestroy. When an "updata_user_refresh" broadcast arrives, it rereads the stored
 * account and redraws the personal balance.
 */
package com.tordatia.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatia.base.activity.BaseActivity;
import com.tordatia.bean.AccountModel;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;				// 标题
    private TextView transactionDetailsTv;	//交易明细
    private TextView rechargeTv;			//充值
    private TextView myBalanceTv;			//我的余额
    private LinearLayout groupBalanceLl;	//集团余额布局
    private TextView groupBalanceTv;		//集团余额
    private TextView topRight;
    /**
     * Read from AccountUtils in init and replaced on each refresh broadcast; only its balance and
     * employee data are used here.
     */
    private AccountModel.Account account=null;

    /**
     * Redraws only the personal balance; the group balance row keeps whatever init put there.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updata_user_refresh")) {
                account = AccountUtils.getLoginAccount(MyWalletActivity.this);
                // A null balance shows as "0"; any other value is turned into text by string
                // concatenation.
                myBalanceTv.setText(((account.getBalance()==null?"0":account.getBalance()) + ""));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the receiver is active only while this
        // activity exists.
        registerReceiver();
    }

    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("updata_user_refresh");
        registerReceiver(receiver,filter);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_my_wallet);
        setStatusBarFFFColor();
    }


    @Override
    protected void findViewById() {
        titleTv = (TextView)findViewById(R.id.app_top_title);
        titleTv.setText("我的钱包");
        topRight = (TextView)findViewById(R.id.app_top_right);
        topRight.setText("我的月卡");
        topRight.setVisibility(View.VISIBLE);
        topRight.setTextColor(Color.parseColor("#ea5519"));
        transactionDetailsTv = (TextView)findViewById(R.id.transaction_details_tv);
        rechargeTv = (TextView)findViewById(R.id.recharge_tv);
        myBalanceTv = (TextView)findViewById(R.id.my_balance_tv);
        groupBalanceLl = (LinearLayout)findViewById(R.id.group_balance_ll);
        groupBalanceTv = (TextView)findViewById(R.id.group_balance_tv);
    }

    @Override
    protected void setListener() {

        transactionDetailsTv.setOnClickListener(this);
        rechargeTv.setOnClickListener(this);
        topRight.setOnClickListener(this);
    }

    @Override
    protected void init() {

        account= AccountUtils.getLoginAccount(this);
        myBalanceTv.setText((account.getBalance()==null?"0":account.getBalance()) + "");

        // The group balance row appears only when the account has an employee record, and its
        // charge balance shows as "0" when null.
        if (account.getEmployee()!=null){
            groupBalanceLl.setVisibility(View.VISIBLE);
            groupBalanceTv.setText(((account.getEmployee().getChargeBalance()==null?"0":account.getEmployee().getChargeBalance()) + ""));
        }else {
            groupBalanceLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for any other view id, so such a click opens nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.transaction_details_tv:	// 交易明细
                intent = new Intent(this, TransactionDetailsActivity.class);
                break;
            case R.id.recharge_tv:				// 充值
                intent = new Intent(this, RechargeActivity.class);
                break;
            case R.id.app_top_right:				// 我的月卡
                intent = new Intent(this, MyCardActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay matched with registerReceiver in onCreate, because Android throws when
        // unregistering a receiver that is not registered.
        unregisterReceiver();
    }

    private void unregisterReceiver(){
        if (receiver != null) unregisterReceiver(receiver);
    }
}
