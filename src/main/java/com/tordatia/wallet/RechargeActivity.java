/*
 * Lets the user pick a recharge amount from a server-supplied grid and a payment method, then
 * starts a WeChat payment for that amount. loadData fetches the amount list through
 * UserApi.recharge and preselects the first entry, and grid taps update currentRechargeValue.
 * Pressing the charge button passes a network check, then asks MyApi.wxPay for prepay fields. It
 * saves the returned trade number in out_trade_no and hands a PayReq to the WeChat API. Later, an
 * EventBus event of type "103" makes the screen query that trade number with MyApi.queryPay and
 * reload the list, while an "updata_user_refresh" broadcast redraws the balance.
 */
package com.tordatia.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.btwo.androidlibrary.common.GToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.AccountModel;
import com.tordatia.bean.RechargeBean;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.MyApi;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.networks.UserApi;
import com.tordatia.sharedpower.MyApplication;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.FixedGridView;
import com.tordatia.utils.IpUtils;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.utils.UIToast;
import com.tordatia.wallet.adapter.RechargeGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = RechargeActivity.class.getSimpleName();
    private TextView titleTv;				//标题
    private FixedGridView gridView;					//金额GridView
    private ImageView wxIv;				//微信支付方式
    private ImageView zfbIv;			//支付宝支付方式
    private ImageView tcbIv;
    private LinearLayout tcbLl;
    private LinearLayout wxLl;
    private LinearLayout zfbLl;
    private TextView chargeTv;				//充值按钮
    /**
     * Replaced by each successful load together with a new adapter, so grid positions and
     * lists.get(position) always refer to the same list.
     */
    private List<RechargeBean> lists = new ArrayList<RechargeBean>();
    private RechargeGridViewAdapter adapter;
    /**
     * Stays in effect until a loaded list has a first amount, and whenever the chosen entry has a
     * blank amount.
     */
    private double currentRechargeValue = 50;//默认支付金额为50
    /**
     * Compared by value in recharge(); only "微信" leads to a payment, and the other two values end
     * in a not-supported toast.
     */
    private String currentZfType = "微信";
    private TextView myBalanceTv;			//我的余额
    private AccountModel.Account account=null;
    private RechargeBean rechargeBean;
    /**
     * Reset to 0 on each load; grid taps record the selection in the adapter, not in this field.
     */
    private int seclectionPostion;

    private IWXAPI api;

    /**
     * Set from the wxPay response and read by checkPayIsSuccess; it stays null until a payment
     * order has been created on this screen.
     */
    private String out_trade_no;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and registered once here; recharge() and wxPay() both use this instance.
        api=WXAPIFactory.createWXAPI(this,null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Lets onEventMainThread receive posted EventBusManger events; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
        registerReceiver();

    }

    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("updata_user_refresh");
        registerReceiver(receiver,filter);
    }

    @Subscribe
    public void onEventMainThread(EventBusManger event) {
        // Only type "103" is handled: it queries the order saved in out_trade_no and reloads the
        // amount list.
        if("103".equals(event.getType())){
            //查询是否付款成功
            checkPayIsSuccess();

            //刷新金额
            loadData();

        }
    }

    private void checkPayIsSuccess(){
        ProgressSubscriber<BaseObjPo> subscrtber=new ProgressSubscriber<BaseObjPo>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo o) {
                // The data is parsed as JSON text; only a return_code of "SUCCESS" refreshes the
                // user data and shows the success toast, and any other result shows nothing.
                if(o.getRcode()==0){
                    JSONObject object=JSON.parseObject(o.getData().toString());
                    String  return_code=  object.getString("return_code");
                    if(return_code.equals("SUCCESS")){
                        AccountUtils.getUserData(RechargeActivity.this,true);
                        GToast.showL(MyApplication.getInstance(),"付款成功");

                    }
                }
            }
        },RechargeActivity.this);
        MyApi.queryPay(subscrtber,out_trade_no);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_recharge);
        setStatusBarFFFColor();
    }


    @Override
    protected void findViewById() {
        titleTv = (TextView)findViewById(R.id.app_top_title);
        titleTv.setText("充值");

        gridView = (FixedGridView)findViewById(R.id.recharge_gv);
        myBalanceTv = (TextView)findViewById(R.id.my_balance_tv);
        wxLl = (LinearLayout)findViewById(R.id.recharge_wx_ll);
        wxIv = (ImageView)findViewById(R.id.recharge_wx_iv);
        zfbLl = (LinearLayout)findViewById(R.id.recharge_zfb_ll);
        zfbIv = (ImageView)findViewById(R.id.recharge_zfb_iv);
        tcbLl = (LinearLayout)findViewById(R.id.recharge_tcb_ll);
        tcbIv = (ImageView)findViewById(R.id.recharge_tcb_iv);
        chargeTv = (TextView)findViewById(R.id.tv_charge);

    }


    @Override
    protected void setListener() {
        wxLl.setOnClickListener(this);
        zfbLl.setOnClickListener(this);
        tcbLl.setOnClickListener(this);
        chargeTv.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter highlights the tapped cell; a null or blank amount leaves
                // currentRechargeValue unchanged, e.g. tapping an entry with "" after one with
                // "100" still charges 100.
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
                rechargeBean =lists.get(position);
                if(rechargeBean.getRechargeAmount()!=null&&!"".equals(rechargeBean.getRechargeAmount().trim())){
                    // Amounts must be plain numeric text, because parseDouble throws
                    // NumberFormatException on anything else.
                    currentRechargeValue = Double.parseDouble(rechargeBean.getRechargeAmount());
                }
            }
        });
    }


    @Override
    protected void init() {
        // loadData is asynchronous; the balance below is drawn from the stored account without
        // waiting for it.
        loadData();
        // Matches the initial currentZfType of "微信", so the highlighted icon agrees with the
        // chosen method at start.
        setZfTypeIcon(wxIv,zfbIv,tcbIv);//默认微信支付
        account= AccountUtils.getLoginAccount(this);
        myBalanceTv.setText((account.getBalance()==null?"0":account.getBalance())+"");
    }
    private void loadData(){
        ProgressSubscriber<BaseObjPo> subscriber = new ProgressSubscriber<BaseObjPo>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo baseObjPo) {
                if(baseObjPo.getRcode()==0){
                     // Round-trips the data through JSON text to get a typed RechargeBean list.
                     lists=JSON.parseObject(JSON.toJSONString(baseObjPo.getData()), new TypeReference<ArrayList<RechargeBean>>(){});
                    adapter = new RechargeGridViewAdapter(RechargeActivity.this,lists);
                    seclectionPostion=0;
                    adapter.setSeclection(seclectionPostion);
                    gridView.setAdapter(adapter);
                    // An empty list leaves rechargeBean null and keeps whatever amount was in
                    // effect before.
                    rechargeBean =lists.isEmpty()?null:lists.get(seclectionPostion);
                    if(rechargeBean!=null&&rechargeBean.getRechargeAmount()!=null&&!"".equals(rechargeBean.getRechargeAmount().trim())){
                        currentRechargeValue = Double.parseDouble(rechargeBean.getRechargeAmount());
                    }
                }else{
                    UIToast.showBaseToast(RechargeActivity.this,baseObjPo.getRinfo(),R.style.AnimationToast);
                }
            }
        },this);

        UserApi.recharge(subscriber);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_wx_ll:		//微信支付
                currentZfType = "微信";
                setZfTypeIcon(wxIv,zfbIv,tcbIv);
                break;
            case R.id.recharge_zfb_ll:		//支付宝支付
                currentZfType = "支付宝";
                setZfTypeIcon(zfbIv,wxIv,tcbIv);
                break;
            case R.id.recharge_tcb_ll:
                currentZfType = "添财贝";
                setZfTypeIcon(tcbIv, wxIv,zfbIv);
                break;
            case R.id.tv_charge:		//充值
                // When firstTip() returns true, the tap stops here and no payment starts.
                if(!NotNetworkTipsUtils.firstTip()){
                    recharge();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 充值
     */
    private void recharge(){
        if (currentZfType.equals("微信")){		//微信支付
            // Without WeChat installed, only a toast appears and no order is requested from the
            // server.
            if (api.isWXAppInstalled()){
                wxPay();
            }else{
                Toast.makeText(RechargeActivity.this, "请安装微信后支付", Toast.LENGTH_SHORT).show();
            }

        }
        else {							//其他支付方式
            GToast.showS(MyApplication.getInstance(),"暂不支持其他支付方式");
        }
    }

    /**
     * 微信支付请求
     */
    private void wxPay(){
        // The device model and local IP go to MyApi.wxPay with the amount; when IpUtils finds no
        // host IP, a fixed fallback value is sent instead.
        String device_info  = android.os.Build.MODEL;
        String spbill_create_ip = IpUtils.getHostIP(this);
        if(spbill_create_ip==null){
            spbill_create_ip="8.8.8.8";
        }
        // Read at call time, so a grid tap after this point does not change the amount of the
        // order being created.
        Double recharge_fee= currentRechargeValue;
        ProgressSubscriber<BaseObjPo> subscrtber=new ProgressSubscriber<>(new HttpOnNextListener<BaseObjPo>() {
            @Override
            public void onNext(BaseObjPo o) {
                if(o.getRcode()==0){
                    JSONObject object=JSON.parseObject(o.getData().toString());
                    // Saved before the request is sent, so a later "103" event queries this order.
                    out_trade_no=object.getString("outTradeNo");
                    PayReq request = new PayReq();
                    request.appId =object.getString("appId");
                    request.partnerId=object.getString("partnerId");
                    request.prepayId= object.getString("prepayId");
                    request.nonceStr = object.getString("nonceStr");
                    request.timeStamp = object.getString("timeStamp");
                    request.sign = object.getString("sign");
                    // package is a Java keyword, so the SDK field is packageValue while the JSON
                    // key is "package".
                    request.packageValue = object.getString("package");

                    // sendReq only starts the payment in WeChat; this screen checks the outcome
                    // when a type "103" event arrives.
                    api.sendReq(request);


                }


            }
        },RechargeActivity.this);
        MyApi.wxPay(subscrtber,device_info,spbill_create_ip,recharge_fee);

    }

    /**
     * 设置选中的支付类型的图标
     * @param checkedIv
     * @param uncheckedIv1
     * @param uncheckedIv2
     */
    private void setZfTypeIcon(ImageView checkedIv, ImageView uncheckedIv1, ImageView uncheckedIv2){
        // The chosen icon comes first; the order of the other two does not matter.
        checkedIv.setImageResource(R.drawable.zf_select_icon);
        uncheckedIv1.setImageResource(R.drawable.zf_unselct_icon);
        uncheckedIv2.setImageResource(R.drawable.zf_unselct_icon);
    }


    /**
     * Redraws only the balance text from the stored account; the amount grid is not reloaded.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updata_user_refresh")) {
                account = AccountUtils.getLoginAccount(RechargeActivity.this);
                myBalanceTv.setText((account.getBalance()==null?"0":account.getBalance()) + "");
            }
        }
    };



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate, so no events or broadcasts reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
    }

    private void unregisterReceiver(){
        if (receiver != null) unregisterReceiver(receiver);
    }
}
