/*
 * Confirm-charging screen that loads the billing options of one device and shows a page for each
 * billing mode. init takes deviceCode and type from the LockResponse intent extra and calls
 * loadData. The loadData callback parses a ChargeInfoModel and passes it to
 * chargingModeProcessing, which fills the header views, stores the bean for each mode in a public
 * field, and then shows either one fragment or one tab per mode. The fragments read those fields,
 * account and balanceDialog back from this activity, so each bean must be assigned before its
 * fragment is created. A user-refresh broadcast or an EventBus event of type "104" reloads
 * everything, and leaving by the back arrow or the back key asks the server to delete the device
 * lock unless type is "2".
 */
package com.tordatia.packages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.AccountModel;
import com.tordatia.bean.ChargeInfoModel;
import com.tordatia.bean.LockResponse;
import com.tordatia.chargingprocess.ChargeDescriptionActivity;
import com.tordatia.networks.ChargeApi;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.DensityUtil;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.UIToast;
import com.tordatia.wallet.RechargeActivity;
import com.tordatia.wallet.adapter.TabLayoutCommonAdapter;
import com.tordatia.widget.CustomLayoutDialog;
import com.tordatia.widget.WrapContentHeightViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 三种计费模式通用的layout界面
 */
public class ThreeModelPackagesActivity extends BaseActivity implements View.OnClickListener{
    private ImageView arrowLeftIv;
    private TextView titleTv;
    private ImageView rightTopIv;
    private TextView packageChargeAddressTv;
    private TextView packageCurrentSupportTv;
    private TextView chargingExplainTv;
    private TextView mUseBalanceTv;
    private TextView mEnterpriceTv;
    private TextView mEnterpriceMoneyTv;
    private TextView mEnterpriceStateTv;
    private TabLayout mTagLayout;
    private WrapContentHeightViewPager viewPager;
    private LinearLayout variedTypeLl;
    private LinearLayout oneTypeLl;

    private FragmentManager fragmentManager;
    private List<Fragment> baseFragments = new ArrayList<>();
    private TabLayoutCommonAdapter pagerAdapter;

    private String[] titles;

    /**
     * Device identifier from the LockResponse. It is sent with the billing query and the lock
     * deletion, and the fragments send it with the charge order.
     */
    public String deviceCode;
    /**
     * Type from the LockResponse. The value "2" skips the lock deletion on exit, and the fragments
     * pass the type along with the order.
     */
    public String type;
    public LockResponse lockResponse = null;
    public ChargeInfoModel chargeInfoModel;
    /**
     * Logged-in account, read again on every load; the real-time fragment compares its balance
     * with zero before charging.
     */
    public AccountModel.Account account = null;

    /**
     * One bean per billing mode, filled by chargingModeProcessing and read by the matching
     * fragment; a mode that is not offered keeps its previous value.
     */
    public ChargeInfoModel.ChargeInfoBean billingChargeInfo ;
    public ChargeInfoModel.ChargeInfoBean packageChargeInfo;
    public ChargeInfoModel.ChargeInfoBean monthlyCardChargeInfo;

    private LinearLayout contentLl;
    private LinearLayout progressLl;
   /**
    * Insufficient-balance dialog, public so the fragments can show it; its cancel and recharge
    * buttons are handled in this activity's onClick.
    */
   public CustomLayoutDialog balanceDialog;
    private TextView cancelTv;
    private TextView onceRechargeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the "104" refresh event reaches this
        // activity only while it is alive.
        EventBus.getDefault().register(this);
        registerReceiver();
        AccountUtils.getUserData(this, true);
    }

    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("updata_user_refresh");
        // Pairs with unregisterReceiver in onDestroy.
        this.registerReceiver(receiver, mFilter);
    }

    // 监听用户信息刷新的广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the account, swaps the content for the progress view and queries billing
            // again; this is the same reload that the "104" event triggers.
            if (intent.getAction().equals("updata_user_refresh")) {
                account = AccountUtils.getLoginAccount(ThreeModelPackagesActivity.this);
                contentLl.setVisibility(View.GONE);
                progressLl.setVisibility(View.VISIBLE);
                loadData();
            }
        }
    };

    @Subscribe
    public void onEventMainThread(EventBusManger eventBusManger) {
        // Only type "104" reloads. Other types, such as the "102" posted by the real-time
        // fragment, are ignored here.
        if ("104".equals(eventBusManger.getType())) {
            account = AccountUtils.getLoginAccount(this);
            contentLl.setVisibility(View.GONE);
            progressLl.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_three_model_packages);
        setStatusBarFFFColor();
    }

    @Override
    protected void findViewById() {
        arrowLeftIv = (ImageView) findViewById(R.id.arrow_left_iv);
        titleTv = (TextView) findViewById(R.id.app_top_title);
        titleTv.setText("确认充电");
        rightTopIv = (ImageView) findViewById(R.id.right_top_iv);
        rightTopIv.setVisibility(View.VISIBLE);
        rightTopIv.setImageResource(R.drawable.charge_description_icon);
        packageChargeAddressTv = (TextView)findViewById(R.id.package_charge_address_tv);
        packageCurrentSupportTv = (TextView)findViewById(R.id.package_current_support_tv);
        chargingExplainTv = (TextView)findViewById(R.id.package_charging_explain_tv);
        mUseBalanceTv = (TextView) findViewById(R.id.use_balance_tv);
        mEnterpriceTv = (TextView) findViewById(R.id.enterprice_tv);
        mEnterpriceMoneyTv = (TextView) findViewById(R.id.enterprice_money_tv);
        mEnterpriceStateTv = (TextView) findViewById(R.id.enterprice_state_tv);
        mTagLayout = (TabLayout) findViewById(R.id.three_model_packages_tab_layout);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.three_model_packages_vp);
        variedTypeLl = (LinearLayout) findViewById(R.id.varied_type_ll);
        oneTypeLl = (LinearLayout) findViewById(R.id.one_type_ll);
        contentLl = (LinearLayout) findViewById(R.id.package_content_ll);
        progressLl = (LinearLayout) findViewById(R.id.charging_progress_ll);
        // The screen starts with the progress view showing; the loadData callback switches to the
        // content only after it parses a reply.
        contentLl.setVisibility(View.GONE);
        progressLl.setVisibility(View.VISIBLE);
        // The dialog is built once here, and its buttons are looked up from it so that setListener
        // can attach this activity to them.
        balanceDialog = new CustomLayoutDialog.Builder(this).create(R.layout.insufficient_balance_dialog, 0.85f, 0);
        cancelTv = (TextView) balanceDialog.findViewById(R.id.cancel_tv);
        onceRechargeTv = (TextView) balanceDialog.findViewById(R.id.once_recharge_tv);
        // Touches outside the dialog do not dismiss it.
        balanceDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setListener() {
        arrowLeftIv.setOnClickListener(this);
        rightTopIv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        onceRechargeTv.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Requires the lockResponse extra; without it, reading the device code fails on null.
        lockResponse = (LockResponse) getIntent().getSerializableExtra("lockResponse");
        deviceCode = lockResponse.getDeviceCode();
        type = lockResponse.getType();
        // The fragment manager must be set before loadData, because chargingModeProcessing uses it
        // to add pages.
        fragmentManager = getSupportFragmentManager();
        account = AccountUtils.getLoginAccount(this);
        loadData();
    }

    //加载数据
    private void loadData() {
        // onCompleted does nothing; all handling happens in onNext and onError.
        Subscriber<BaseObjPo> baseSubscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a network error only a toast appears, and the progress view stays visible.
                UIToast.showBaseToast(ThreeModelPackagesActivity.this, "网络中断，请检查您的网络状态", R.style.AnimationToast);
            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {
                if(baseObjPo.getRcode() == 0) {
                      // The data object is serialised to JSON text and then parsed again, which
                      // converts it into a ChargeInfoModel.
                      chargeInfoModel  = JSON.parseObject(JSON.toJSONString(baseObjPo.getData()), ChargeInfoModel.class);
                    // If parsing yields null, the progress view stays up and nothing else happens.
                    if(chargeInfoModel != null ) {
                        progressLl.setVisibility(View.GONE);
                        contentLl.setVisibility(View.VISIBLE);
                        chargingModeProcessing();
                    }
                }else {
                    // A non-zero rcode shows the server's rinfo and leaves the progress view
                    // showing.
                    UIToast.showBaseToast(ThreeModelPackagesActivity.this, baseObjPo.getRinfo(), R.style.AnimationToast);
                }
            }
        };

        ChargeApi.queryBillingInfo(baseSubscriber,deviceCode);
    }

    //显示费率信息
    private void chargingModeProcessing() {
        // Re-reads the account so the fragments see the balance as it stands after any refresh.
        account = AccountUtils.getLoginAccount(this);
        packageChargeAddressTv.setText(chargeInfoModel.getChargingPointName());
        packageCurrentSupportTv.setText("额定电流：" + chargeInfoModel.getCurrentSupport());
        // The explanation is appended in parentheses only when it is non-blank after trimming;
        // otherwise the view keeps its earlier text.
        if(chargeInfoModel.getChargingExplain() != null && !"".equals(chargeInfoModel.getChargingExplain().trim())) {
            chargingExplainTv.setText(" (" + chargeInfoModel.getChargingExplain() + ")");
        }
        mUseBalanceTv.setText(chargeInfoModel.getUserAmount() + "元");
        // The enterprise rows appear only for a non-blank employee amount. The state label is then
        // shown only when the enterprise amount can't be used.
        if(chargeInfoModel.getEmployeeAmount() != null && !"".equals(chargeInfoModel.getEmployeeAmount().trim())) {
            mEnterpriceTv.setVisibility(View.VISIBLE);
            mEnterpriceMoneyTv.setVisibility(View.VISIBLE);
            mEnterpriceMoneyTv.setText(chargeInfoModel.getEmployeeAmount() + "元");
            if(chargeInfoModel.isCanUseEnterprice()) {
                mEnterpriceStateTv.setVisibility(View.GONE);
            }else {
                mEnterpriceStateTv.setVisibility(View.VISIBLE);
            }
        }else {
            mEnterpriceTv.setVisibility(View.GONE);
            mEnterpriceMoneyTv.setVisibility(View.GONE);
            mEnterpriceStateTv.setVisibility(View.GONE);
        }


        // chargeType is a comma-separated list of mode codes: "0" real-time, "1" package and "2"
        // monthly card, as the titles below show. For example, "0,2" gives two entries and two
        // tabs, while "1" alone gives a single page. An empty string splits into one empty entry,
        // which matches no case and shows no page.
        String[] infoStr = chargeInfoModel.getChargeType().split(",");
        if(infoStr != null && infoStr.length == 1) {
            variedTypeLl.setVisibility(View.GONE);
            oneTypeLl.setVisibility(View.VISIBLE);
            switch (infoStr[0]) {
                case "0":
                    // With a single mode, the first charge-info bean is taken without checking its
                    // chargeType.
                    billingChargeInfo = chargeInfoModel.getChargeInfo().get(0);
                    showFragment( new RealTimeAccountingFragement());
                    break;
                case "1":
                    packageChargeInfo = chargeInfoModel.getChargeInfo().get(0);
                    showFragment( new ChargingPackagesFragement());
                    break;
                case "2":
                    monthlyCardChargeInfo = chargeInfoModel.getChargeInfo().get(0);
                    showFragment(new MonthlyCardFragement());
                    break;
            }
        }else if(infoStr != null && infoStr.length > 1) {
            variedTypeLl.setVisibility(View.VISIBLE);
            oneTypeLl.setVisibility(View.GONE);
            // Cleared so that a reload does not append new pages to those from the previous load.
            baseFragments.clear();
            titles = new String[infoStr.length];
            for (int i = 0;i<infoStr.length; i++) {
                switch (infoStr[i]) {
                    case "0":
                        // Scans every bean and keeps the last one whose chargeType matches; if
                        // none matches, the field keeps its previous value.
                        for(ChargeInfoModel.ChargeInfoBean bean : chargeInfoModel.getChargeInfo()) {
                            if("0".equals(bean.getChargeType())) {
                                billingChargeInfo = bean;
                            }
                        }
                        titles[baseFragments.size()] = "实时计费";
                        baseFragments.add(new RealTimeAccountingFragement());
                        break;
                    case "1":
                        for(ChargeInfoModel.ChargeInfoBean bean : chargeInfoModel.getChargeInfo()) {
                            if("1".equals(bean.getChargeType())) {
                                packageChargeInfo = bean;
                            }
                        }
                        titles[baseFragments.size()] = "充电套餐";
                        baseFragments.add(new ChargingPackagesFragement());
                        break;
                    case "2":
                        for(ChargeInfoModel.ChargeInfoBean bean : chargeInfoModel.getChargeInfo()) {
                            if("2".equals(bean.getChargeType())) {
                                monthlyCardChargeInfo = bean;
                            }
                        }
                        titles[baseFragments.size()] = "包月月卡";
                        baseFragments.add(new MonthlyCardFragement());
                        break;
                }
            }
            // Each title takes the index of the fragment added after it, so tab labels line up with
            // pages even when an unknown code is skipped.
            pagerAdapter = new TabLayoutCommonAdapter(fragmentManager,titles,baseFragments,this);
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager creates one tab per adapter page, so the custom views can only be
            // set after this call.
            mTagLayout.setupWithViewPager(viewPager);
            mTagLayout.setTabMode(TabLayout.MODE_FIXED);
            //为每个标签设置自定义视图
            for(int i=0;i<mTagLayout.getTabCount();i++){
                TabLayout.Tab tab = mTagLayout.getTabAt(i);
                // Replaces each tab's default view with the adapter's view for the same index.
                tab.setCustomView(pagerAdapter.getTabView(i));
            }

        }
    }

    //显示隐藏Fragment
    private void showFragment(Fragment fg) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment replaces whatever content_fl held, so a reload shows one page; show makes it
        // visible either way.
        if(!fg.isAdded()) {
            transaction.replace(R.id.content_fl,fg);
        }
        transaction.show(fg);
        // commit only schedules the transaction, so the fragment's views exist once it has run.
        transaction.commit();
    }

    //设置tablayout下划线
    public void setIndicator(TabLayout tabs) {
        try {
            // Reads the private mTabStrip field of TabLayout by reflection, so this depends on
            // that field name. If a field is missing, the stack trace is printed and the loop
            // stops, leaving the remaining tabs unchanged.
            Field tabStrip = tabs.getClass().getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout)tabStrip.get(tabs);
            int left = DensityUtil.dip2px(this, 15);
            int right = DensityUtil.dip2px(this, 15);
            for(int i = 0;i<ll_tab.getChildCount();i++){
                View child = ll_tab.getChildAt(i);
                // Each tab view's text view is read through its private mTextView field.
                Field mTextViewField = child.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView)mTextViewField.get(child);
                child.setPadding(0,0,0,0);
                int width = mTextView.getWidth();
                // A width of 0 means the tab is not laid out yet, so the text is measured with an
                // unspecified spec to get its natural width.
                if (width == 0) {
                    mTextView.measure(0,0);
                    width = mTextView.getMeasuredWidth();
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                // Each tab is narrowed to its text width and given 15 dp margins on both sides.
                params.width = width;
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.arrow_left_iv:
                // The lock is released before finishing unless type is "2"; the request is sent
                // without waiting for its reply.
                if(!"2".equals(type)) {
                    cancelDeviceLocks();
                }
                finish();
                break;
            case R.id.right_top_iv:
                intent = new Intent(this,ChargeDescriptionActivity.class);
                break;
            case R.id.cancel_tv:
                balanceDialog.dismiss();
                break;
            case R.id.once_recharge_tv:
                intent = new Intent(this, RechargeActivity.class);
                balanceDialog.dismiss();
                break;
        }
        // Only the description and recharge buttons set an intent; the back arrow and cancel leave
        // it null.
        if(intent != null ) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same lock release as the back arrow, and the event then passes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!"2".equals(type))
                cancelDeviceLocks();
        }
        return super.onKeyDown(keyCode, event);
    }

    //删除控制
    private void cancelDeviceLocks() {
        // The reply and any error are ignored, so the lock deletion never blocks leaving the
        // screen.
        Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {
            }
        };
        ChargeApi.deleLocks(subscriber, deviceCode);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The receiver field is always initialised, so this always unregisters the receiver added
        // in onCreate.
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }
}
