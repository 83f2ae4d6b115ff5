/*
 * Drives the main map screen: location fixes center the map and fetch nearby charge points, which
 * become markers that carry their ChargePoint in extra info. A marker tap asks the server for the
 * user's current order or locked device, then starts a biking route search whose callback opens
 * immeUseView with the distance; a successful lock there opens immeChargeView. Shared fields carry
 * the account, the order/device state, the last fix, the chosen search point and the type filter
 * between these callbacks. init reads the views that findViewById looks up, and onDestroy releases
 * the map, the route search, the EventBus registration and the three receivers.
 */
package com.tordatia.sharedpower;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.tordatia.autoupdate.AutoUpdateManager;
import com.tordatia.base.activity.BaseActivity;
import com.tordatia.base.po.BaseObjPo;
import com.tordatia.bean.AccountModel;
import com.tordatia.bean.AdModel;
import com.tordatia.bean.ChargePoint;
import com.tordatia.bean.LockResponse;
import com.tordatia.bean.MarketingBean;
import com.tordatia.bean.OrderResponse;
import com.tordatia.bean.PropertyBean;
import com.tordatia.bindsetting.BindSettingActivity;
import com.tordatia.chargingprocess.ChargingDetailActivity;
import com.tordatia.chargingprocess.PublicHTMLActivity;
import com.tordatia.chargingprocess.ScanActivity;
import com.tordatia.common.Env;
import com.tordatia.coverage.CoverageActivity;
import com.tordatia.income.MyIncomeActivity;
import com.tordatia.listener.MyOrientationListener;
import com.tordatia.login.LoginActivity;
import com.tordatia.marketing.MarketingActivity;
import com.tordatia.networks.ActivityApi;
import com.tordatia.networks.AdApi;
import com.tordatia.networks.ChargeApi;
import com.tordatia.networks.HttpOnNextListener;
import com.tordatia.networks.ProgressSubscriber;
import com.tordatia.networks.UserApi;
import com.tordatia.person.PersonInfoActivity;
import com.tordatia.record.UseRecordActivity;
import com.tordatia.search.PropertySearchActivity;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.DensityUtil;
import com.tordatia.utils.DrawerLayoutUtils;
import com.tordatia.utils.EventBusManger;
import com.tordatia.utils.ImageUtils;
import com.tordatia.utils.LocationServiceManager;
import com.tordatia.utils.NotNetworkTipsUtils;
import com.tordatia.utils.SharedPreferenceUtils;
import com.tordatia.utils.UIToast;
import com.tordatia.utils.baidumap.BikingRouteOverlay;
import com.tordatia.utils.baidumap.WalkingRouteOverlay;
import com.tordatia.wallet.MyWalletActivity;
import com.tordatia.widget.CircularImage;
import com.tordatia.widget.CustomLayoutDialog;
import com.tordatia.widget.CustomPopWindow;
import com.tordatia.widget.ImmeChargeView;
import com.tordatia.widget.ImmeUseView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 主界面
 */
@SuppressWarnings("ALL")
public class MainActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
    private static final String TAG = "MainActivity";
    private MapView mMapView;
    private FrameLayout avatarFl, filterFl;
    private BaiduMap mBaiduMap;
    /**
     * Only the first successful location result recenters the map at zoom 20 and loads charge
     * points; later results just move the location layer and, while isClickLocation holds, the
     * chosen point.
     */
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Set to NORMAL in init and reused by every MyLocationConfiguration built in the orientation
     * and location callbacks.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Last fix radius, kept so that orientation updates can rebuild the location data without
     * waiting for a new fix.
     */
    private float mCurrentAccracy;
    /**
     * Latest compass heading, truncated to an int, written by the orientation listener.
     */
    private int mXDirection;
    private MyOrientationListener myOrientationListener;
    /**
     * Created in init with listener as its result callback; showImmeUseView issues biking searches
     * on it and onDestroy destroys it.
     */
    private RoutePlanSearch mSearch;
    /**
     * One biking overlay reused for every route; the route callback sets new data on it and
     * immeUseView's onGone removes it from the map.
     */
    private BikingRouteOverlay overlay;
    /**
     * Shown and advanced by mandatoryUpdatingReceiver while a mandatory update downloads.
     */
    private ProgressDialog progressDialog;
    private LinearLayout loginStateLl, myIncomeLl, settingLl, aboutUsLl, menuLl, leftDrawerLl, useRecordLl, myWalletLl
            , filterAllLl, filterBikeLl, filterCarLl, allLl, bikeLl, carLl;
    private View rl_scan, btn_location, btn_warning, rl_scanbar, rlmainbar, rl_currentorder;
    private TextView cancelExitLoginTv, determineExitLoginTv, walletMoneyTv, userNameTv, loginStateTv;
    private ImageView searchIv;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout leftAvatorRl;
    private CircularImage userAvatarIv;
    private ImmeUseView immeUseView;
    private ImmeChargeView immeChargeView;
    private GeoCoder geoCoder;
    /**
     * Last device fix; 0.0 doubles as "no fix yet", which center2myLoc checks before moving the
     * map.
     */
    private double mCurrentLatitude = 0.0;
    private double mCurrentLongitude = 0.0;
    /**
     * Point around which the type filter reloads charge points: the device fix while
     * isClickLocation is true, otherwise the last searched property.
     */
    private double mChooseLatitude = 0.0;
    private double mChooseLongitude = 0.0;
    /**
     * True makes each location fix overwrite the chosen point; a property search sets it false and
     * the location button sets it back to true.
     */
    private boolean isClickLocation = true;
    /**
     * Null means logged out; the marker listener and most click cases send the user to
     * LoginActivity in that case. Refreshed by fillUserData.
     */
    private AccountModel.Account account = null;
    /**
     * dialog holds the marketing popup, markerDialog covers the route search after a marker tap,
     * exitLoginDialog confirms logout.
     */
    private CustomLayoutDialog dialog, exitLoginDialog, markerDialog;
    private CustomPopWindow filterPop;
    /**
     * Lets the first onResume skip checkOrderOrDevice, because init already runs that check once.
     */
    private boolean isFirst = true;
    /**
     * Order state: 0 means none, 100 (CURRENT_ORDER) means an order is in progress, 101
     * (CURRENT_DEVICE) means a device is locked.
     */
    private int hadCurrentOrderOrLockedDevice = 0; //0 未有订单 100 正在订单 101 占用设备
    private static final int CURRENT_ORDER = 100;
    private static final int CURRENT_DEVICE = 101;
    /**
     * Sent with every getChargePoints request; only the three filter entries in onClick change it.
     */
    private String currentType = "0";// '1.代表单车,2.代表汽车,0 表示全部'
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the receivers; both EventBus and the receivers are released in
        // onDestroy.
        EventBus.getDefault().register(this);
        registerReceiver();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Each action gets its own filter and receiver, so each can be registered and unregistered
        // separately.
        IntentFilter filter = new IntentFilter();
        filter.addAction("updata_user_refresh");
        registerReceiver(receiver, filter);

        IntentFilter filterUpdate = new IntentFilter();
        filterUpdate.addAction("forceupdate_action");
        registerReceiver(updateReceiver, filterUpdate);

        IntentFilter mandatoryUpdatingPro = new IntentFilter();
        mandatoryUpdatingPro.addAction("mandatory_updating_action");
        registerReceiver(mandatoryUpdatingReceiver, mandatoryUpdatingPro);
    }

    /**
     * Type "101" only reloads the account into the drawer; type "102" hides both panels and then
     * asks the server again, so the reply from checkOrderOrDevice decides which bars come back.
     */
    @Subscribe
    public void onEventMainThread(EventBusManger event) {
        if (event.getType().equals("101")) {
            fillUserData();
        }
        if (event.getType().equals("102")) {
            immeChargeView.setVisibility(View.GONE);
            immeUseView.setVisibility(View.GONE);
            checkOrderOrDevice();
        }
    }

    /**
     * A property picked elsewhere becomes the chosen point and the map centers there, with charge
     * points reloaded around it.
     */
    @Subscribe
    public void onEventMainThread(PropertyBean bean) {
        try {
            // Cleared so that the next location fix does not pull the chosen point back to the
            // device position.
            isClickLocation = false;
            mChooseLatitude = Double.parseDouble(bean.getLatitude());
            mChooseLongitude = Double.parseDouble(bean.getLongitude());
            center2SercharLoc(mChooseLatitude, mChooseLongitude);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void findViewById() {
        //设置地图
        mMapView = (MapView) findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        //侧滑栏
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Widens the edge area from which the drawer can be swiped open, using the 0.8f factor
        // passed to DrawerLayoutUtils.
        DrawerLayoutUtils.setDrawerLeftEdgeSize(this, mDrawerLayout, 0.8f);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        menuLl = (LinearLayout) findViewById(R.id.menu_ll);
        // 左侧窗ll
        leftDrawerLl = (LinearLayout) findViewById(R.id.left_drawer_ll);
        searchIv = (ImageView) findViewById(R.id.search_iv);
        leftAvatorRl = (RelativeLayout) findViewById(R.id.left_avator_rl);
        // Header height is the status bar height plus 190dp in pixels; for example, with a 48px
        // status bar and a 2x screen, 48 + 380 = 428px.
        int avatorHeight = Env.statusBarHeight + DensityUtil.dip2px(this, 190);
        LinearLayout.LayoutParams leftAvatorRlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, avatorHeight);
        leftAvatorRl.setLayoutParams(leftAvatorRlLayoutParams);
        avatarFl = (FrameLayout) findViewById(R.id.flayout_avatar);
        RelativeLayout.LayoutParams avatarFlLayoutParams = (RelativeLayout.LayoutParams) avatarFl.getLayoutParams();
        // Pushes the avatar below the status bar: 23dp in pixels plus the status bar height, e.g.
        // 46 + 48 = 94px on the same screen.
        int marginTop = DensityUtil.dip2px(this, 23) + Env.statusBarHeight;
        avatarFlLayoutParams.setMargins(0, marginTop, 0, 0);
        avatarFl.setLayoutParams(avatarFlLayoutParams);
        userAvatarIv = (CircularImage) findViewById(R.id.user_avatar_iv);
        userNameTv = (TextView) findViewById(R.id.user_name_tv);
        myWalletLl = (LinearLayout) findViewById(R.id.my_wallet_ll);
        walletMoneyTv = (TextView) findViewById(R.id.wallet_money_tv);

        myIncomeLl = (LinearLayout) findViewById(R.id.my_income_ll);

        useRecordLl = (LinearLayout) findViewById(R.id.use_record_ll);
        aboutUsLl = (LinearLayout) findViewById(R.id.about_us_ll);
        settingLl = (LinearLayout) findViewById(R.id.setting_ll);
        loginStateLl = (LinearLayout) findViewById(R.id.login_state_ll);
        loginStateTv = (TextView) findViewById(R.id.login_state_tv);
        rl_scan = findViewById(R.id.rl_scan);
        rl_scanbar = findViewById(R.id.rl_scanbar);
        // Shown while a marker's route search runs and dismissed by onGetBikingRouteResult;
        // touching outside it does not close it.
        markerDialog = new CustomLayoutDialog.Builder(this).create(R.layout.market_loading, 0.0f, 0.0f);
        markerDialog.setCanceledOnTouchOutside(false);

        exitLoginDialog = new CustomLayoutDialog.Builder(this).create(R.layout.exit_login_dialog, 0.8f, 0.0f);
        // The two buttons are looked up on the dialog, not the activity, so setListener can make
        // this activity their click handler.
        cancelExitLoginTv = (TextView) exitLoginDialog.findViewById(R.id.cancel_exit_login_tv);
        determineExitLoginTv = (TextView) exitLoginDialog.findViewById(R.id.determine_exit_login_tv);
        exitLoginDialog.setCanceledOnTouchOutside(false);

        btn_location = findViewById(R.id.btn_location);
        btn_warning = findViewById(R.id.btn_coverage);
        rlmainbar = findViewById(R.id.rl_mainbar);
        filterFl = (FrameLayout) findViewById(R.id.filter_fl);
        //过滤pop
        CustomPopWindow.Builder builder = new CustomPopWindow.Builder(this);
        // Inflated with no parent, so it only appears once filterPop shows it.
        View rootView = LayoutInflater.from(this).inflate(R.layout.filter_pop_layout, null);
        filterAllLl = (LinearLayout) rootView.findViewById(R.id.filter_all_ll);
        filterBikeLl = (LinearLayout) rootView.findViewById(R.id.filter_bike_ll);
        filterCarLl = (LinearLayout) rootView.findViewById(R.id.filter_car_ll);
        allLl = (LinearLayout) rootView.findViewById(R.id.all_ll);
        bikeLl = (LinearLayout) rootView.findViewById(R.id.bike_ll);
        carLl = (LinearLayout) rootView.findViewById(R.id.car_ll);
        filterPop = builder.create(rootView, 0.85f, DensityUtil.dip2px(this, 155));
        // Starts with "all" highlighted, matching the initial currentType of "0".
        setChooseFilterBg(allLl, bikeLl, carLl);
        //使用详情
        immeUseView = (ImmeUseView) findViewById(R.id.immeUseView);
        immeChargeView = (ImmeChargeView) findViewById(R.id.immeChargeView);
        rl_currentorder = findViewById(R.id.rl_currentorder);
        //版本
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在下载...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    /**
     * 过滤筛选背景色
     *
     * @param chooseFilter
     * @param noFilter
     * @param noFilter2
     */
    private void setChooseFilterBg(LinearLayout chooseFilter, LinearLayout noFilter, LinearLayout noFilter2) {
        // The first argument gets the selected background and the other two the plain one, so
        // callers pass the chosen entry first.
        chooseFilter.setBackgroundResource(R.drawable.rectangle_efefef_eee_5);
        noFilter.setBackgroundResource(R.drawable.rectangle_fff_eee_5);
        noFilter2.setBackgroundResource(R.drawable.rectangle_fff_eee_5);
    }

    @Override
    protected void setListener() {
        // Returning true consumes every touch on the open drawer, so taps on empty drawer space do
        // not fall through to the map beneath.
        leftDrawerLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        menuLl.setOnClickListener(this);
        searchIv.setOnClickListener(this);
        avatarFl.setOnClickListener(this);
        myWalletLl.setOnClickListener(this);
        myIncomeLl.setOnClickListener(this);
        useRecordLl.setOnClickListener(this);
        aboutUsLl.setOnClickListener(this);
        settingLl.setOnClickListener(this);
        loginStateLl.setOnClickListener(this);
        rl_scan.setOnClickListener(this);

        btn_location.setOnClickListener(this);
        btn_warning.setOnClickListener(this);
        filterFl.setOnClickListener(this);
        filterAllLl.setOnClickListener(this);
        filterBikeLl.setOnClickListener(this);
        filterCarLl.setOnClickListener(this);
        cancelExitLoginTv.setOnClickListener(this);
        determineExitLoginTv.setOnClickListener(this);
        immeUseView.setOnLockDeviceListener(new ImmeUseView.OnLockDeviceListener() {
            @Override
            public void onSuccessLocked(LockResponse response) {
                // A flashing value of "1" passes true for both flags; here the second flag is true
                // too, unlike the reloads in checkOrderOrDevice, which always pass false.
                if ("1".equals(response.getIsFlashing().trim())) {
                    immeChargeView.setData(response, true, true);
                } else {
                    immeChargeView.setData(response, false, false);
                }
                // The charge panel appears over immeUseView; its visibility then blocks marker
                // taps, map taps and the back key handling for immeUseView.
                immeChargeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailLocked() {

            }
        });
        rl_currentorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the OrderResponse stored by checkOrderOrDevice or
                // checkMarkerOrderOrDevice; a tap before any order was stored does nothing.
                Object object = view.getTag();
                OrderResponse order = null;
                if (object != null) {
                    order = (OrderResponse) object;
                }
                if (order != null) {
                    Intent intent = new Intent(MainActivity.this, ChargingDetailActivity.class);
                    intent.putExtra("orderId", order.getOrderId());
                    intent.putExtra("orderNo", order.getOrderNo());
                    intent.putExtra("deviceCode", order.getDeviceCode());
                    MainActivity.this.startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void init() {
        // 定位图层显示方式
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Enables the location layer that the location and orientation callbacks feed.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Limits zoom to between 5 and 21, so the zoom of 20 used on the first fix stays inside
        // the range.
        mBaiduMap.setMaxAndMinZoomLevel(21.0f, 5.0f);
        // The reverse geocoder runs on every location fix and reports to
        // onGetReverseGeoCodeResult.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        getCamearPermissions();
        immeUseView.setOnDismissListener(new ImmeUseView.OnDismissListener() {
            @Override
            public void onVisiable() {

            }

            @Override
            public void onGone() {
                // Hiding the use panel also removes the drawn route; the scan bar returns only if
                // no current-order bar is showing.
                overlay.removeFromMap();
                if (rl_currentorder.getVisibility() == View.GONE) {
                    rl_scanbar.setVisibility(View.VISIBLE);
                }
            }
        });
        immeChargeView.setOnDismissListener(new ImmeChargeView.OnDismissListener() {
            @Override
            public void onVisiable() {

            }

            @Override
            public void onGone() {
                // The scan bar comes back only when neither panel is still visible.
                if (immeChargeView.getVisibility() == View.GONE && immeUseView.getVisibility() == View.GONE) {
                    rl_scanbar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Loads account before any click or marker handler can read it; a logged-out state also
        // resets the order bars.
        fillUserData();
        getLocationPermissions();
        getStoragePermissions();

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Logged out: every marker tap opens login. Logged in: a tap while the use panel
                // is open just closes it, a tap while the charge panel is open is consumed, and
                // otherwise the server check runs.
                if (account == null) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (immeUseView.getVisibility() == View.VISIBLE && immeChargeView.getVisibility() == View.GONE) {
                        immeUseView.setVisibility(View.GONE);
                    } else if (immeChargeView.getVisibility() == View.VISIBLE) {
                        return true;
                    } else {
                        checkMarkerOrderOrDevice(marker);
                    }
                }
                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map closes the use panel only while no charge panel is showing on
                // top of it.
                if (immeChargeView.getVisibility() == View.GONE) {
                    immeUseView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(listener);
        // The overlay needs mBaiduMap, so it is created only after the map was fetched in
        // findViewById.
        overlay = new BikingRouteOverlay(mBaiduMap);

        // Builds the orientation listener here; onStart starts it and onStop stops it.
        initOritationListener();

        // First server check for an order or locked device; later checks happen on resume, on the
        // "102" event and on marker taps.
        checkOrderOrDevice();
        /**
         * 检查更新版本
         */
        new AutoUpdateManager(this, false).checkIsHasUpdate();
        /**
         * 获取营销活动
         */
        marketingActivitie();
    }

    /**
     * Reads the token from account, so it needs a logged-in account; any non-zero rcode shows the
     * server's message as a toast.
     */
    private void loadMulAd() {
        Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {
                if (baseObjPo.getRcode() == 0) {
                    String dataStr = JSON.toJSONString(baseObjPo.getData());
                    AdModel adModel = JSON.parseObject(dataStr, AdModel.class);
                } else {
                    UIToast.showBaseToast(MainActivity.this, baseObjPo.getRinfo(), R.style.AnimationToast);
                }
            }
        };
        String token = account.getAccess_token();
        String entry = " pps";
        String adSlotType = "1280,720";
        int pageSize = 10;
        int pageIndex = 1;
        AdApi.getMulAd(subscriber, token, entry, adSlotType, pageSize, pageIndex);
    }


    /**
     * 显示立即使用界面
     *
     * @param marker
     */
    private boolean showImmeUseView(Marker marker) {
        // A current order or locked device blocks a new route with a toast. Otherwise the marker's
        // charge point drives a biking search from the device fix, and the panel is opened later
        // by onGetBikingRouteResult.
        if (hadCurrentOrderOrLockedDevice == CURRENT_ORDER) {
            UIToast.showBaseToast(this, "当前有正在进行的订单", R.style.AnimationToast);
        } else if (hadCurrentOrderOrLockedDevice == CURRENT_DEVICE) {
            UIToast.showBaseToast(this, "当前有正在锁定的设备", R.style.AnimationToast);
        } else {
            // Markers from getChargePoint carry the ChargePoint under "chargepoint"; a marker
            // without that bundle or value does nothing.
            Bundle extraInfo = marker.getExtraInfo();
            if (extraInfo != null) {
                ChargePoint chargePoint = (ChargePoint) extraInfo.getSerializable("chargepoint");
                if (chargePoint != null) {
                    // The route starts at the last device fix, so before any fix it starts at
                    // latitude 0.0, longitude 0.0.
                    PlanNode stNode = PlanNode.withLocation(new LatLng(mCurrentLatitude, mCurrentLongitude));
                    PlanNode enNode = PlanNode.withLocation(new LatLng(chargePoint.getLatitude(), chargePoint.getLongitude()));
                    mSearch.bikingSearch(new BikingRoutePlanOption().from(stNode).to(enNode));
                    immeUseView.setChargePoint(chargePoint);
                }
            }
        }
        // Always returns false, whatever branch ran.
        return false;
    }

    /**
     * 获取营销活动
     */
    private void marketingActivitie() {
        // Shows the marketing popup at most limitDisplay times per activity id; network errors are
        // ignored silently.
        ActivityApi.getMarketingactivity(new Subscriber<BaseObjPo<MarketingBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseObjPo<MarketingBean> baseObjPo) {
                if (baseObjPo == null) {
                    return;
                }
                if (baseObjPo.getRcode() == 0) {
                    final MarketingBean bean = baseObjPo.getData();
                    // The stored count defaults to 1. With limitDisplay 2: first launch 1 <= 2
                    // shows and stores 2, second 2 <= 2 shows and stores 3, third 3 > 2 shows
                    // nothing.
                    int statistics = SharedPreferenceUtils.getPreference(MainActivity.this, "marketing_activity_pre", bean.getMarketingActivityId(), 1);
                    if (bean.getLimitDisplay() >= statistics) {
                        statistics++;
                        SharedPreferenceUtils.setPreferences(MainActivity.this, "marketing_activity_pre", bean.getMarketingActivityId(), statistics);
                        CustomLayoutDialog.Builder dialogBuild = new CustomLayoutDialog.Builder(MainActivity.this);
                        dialog = dialogBuild.create(R.layout.marketing_activity_layout, 0.0f, 0.0f);
                        ImageView marketingIv = (ImageView) dialog.findViewById(R.id.marketing_iv);
                        ImageUtils.display(bean.getFrontCover(), marketingIv);
                        ImageView cloneIv = (ImageView) dialog.findViewById(R.id.clone_iv);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        marketingIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null or blank link only closes the popup; otherwise
                                // MarketingActivity opens with the link as "mUrl".
                                if (bean.getMarketingLink() != null && !"".equals(bean.getMarketingLink().trim())) {
                                    Intent intent = new Intent(MainActivity.this, MarketingActivity.class);
                                    intent.putExtra("mUrl", bean.getMarketingLink());
                                    startActivity(intent);
                                }
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        cloneIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        }, 0);
    }

    /**
     * 当前是否有订单或者锁定的设备
     */
    private void checkOrderOrDevice() {

        // Asks the server for the user's live state. A "device" entry wins over an "order" entry;
        // either one hides the scan bar, and a non-zero rcode clears both bars and resets the
        // state to 0.
        ProgressSubscriber<BaseObjPo<JSONObject>> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<BaseObjPo<JSONObject>>() {
            @Override
            public void onNext(BaseObjPo<JSONObject> o) {
                if (o.getRcode() == 0) {
                    JSONObject data = o.getData();
                    if (data.containsKey("device")) {
                        LockResponse lock = JSON.parseObject(data.getJSONObject("device").toString(), LockResponse.class);
                        if ("1".equals(lock.getIsFlashing().trim())) {
                            // The first flag is always false here, unlike onSuccessLocked, which
                            // passes the flashing result for both flags.
                            immeChargeView.setData(lock, false, true);
                        } else {
                            immeChargeView.setData(lock, false, false);
                        }
                        immeChargeView.setVisibility(View.VISIBLE);
                        hadCurrentOrderOrLockedDevice = CURRENT_DEVICE;
                    } else if (data.containsKey("order")) {
                        OrderResponse order = JSON.parseObject(data.getJSONObject("order").toString(), OrderResponse.class);
                        // Stores the order on the bar itself so its click listener can open
                        // ChargingDetailActivity with orderId, orderNo and deviceCode.
                        rl_currentorder.setTag(order);
                        rl_currentorder.setVisibility(View.VISIBLE);
                        hadCurrentOrderOrLockedDevice = CURRENT_ORDER;
                    }
                    // Hidden for any rcode of 0, including a reply that carries neither key.
                    rl_scanbar.setVisibility(View.GONE);
                } else {
                    immeChargeView.setVisibility(View.GONE);
                    rl_currentorder.setVisibility(View.GONE);
                    rl_scanbar.setVisibility(View.VISIBLE);
                    hadCurrentOrderOrLockedDevice = 0;
                }
            }
        }, this);
        ChargeApi.checkings(subscriber);
    }

    /**
     * marker点击时是否有订单或者锁定的设备
     *
     * @param marker
     */
    private void checkMarkerOrderOrDevice(final Marker marker) {
        // Same state update as checkOrderOrDevice, done with a plain Subscriber, and then
        // continues to the marker. An error reply ends in the empty onError, so the tap has no
        // visible effect.
        Subscriber<BaseObjPo<JSONObject>> subscriber = new Subscriber<BaseObjPo<JSONObject>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseObjPo<JSONObject> o) {
                if (o.getRcode() == 0) {
                    JSONObject data = o.getData();
                    if (data.containsKey("device")) {
                        LockResponse lock = JSON.parseObject(data.getJSONObject("device").toString(), LockResponse.class);
                        if ("1".equals(lock.getIsFlashing().trim())) {
                            immeChargeView.setData(lock, false, true);
                        } else {
                            immeChargeView.setData(lock, false, false);
                        }
                        immeChargeView.setVisibility(View.VISIBLE);
                        hadCurrentOrderOrLockedDevice = CURRENT_DEVICE;
                    } else if (data.containsKey("order")) {
                        OrderResponse order = JSON.parseObject(data.getJSONObject("order").toString(), OrderResponse.class);
                        rl_currentorder.setTag(order);
                        rl_currentorder.setVisibility(View.VISIBLE);
                        hadCurrentOrderOrLockedDevice = CURRENT_ORDER;
                    }
                    rl_scanbar.setVisibility(View.GONE);
                } else {
                    immeChargeView.setVisibility(View.GONE);
                    rl_currentorder.setVisibility(View.GONE);
                    rl_scanbar.setVisibility(View.VISIBLE);
                    hadCurrentOrderOrLockedDevice = 0;
                }
                if (marker != null) {
                    // With an order in progress or a locked device the loading dialog is skipped
                    // and showImmeUseView only shows a toast. The dialog is dismissed by the biking
                    // route callback.
                    if (hadCurrentOrderOrLockedDevice == 0) {
                        markerDialog.show();
                    }
                    showImmeUseView(marker);
                }
            }
        };
        ChargeApi.checkings(subscriber);
    }

    private void initOritationListener() {
        // The application context is passed in so the sensor listener does not hold this activity.
        myOrientationListener = new MyOrientationListener(
                getApplicationContext());
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        // Each heading change rebuilds the location data from the last fix's
                        // coordinates and accuracy, so the arrow turns without waiting for a new
                        // fix.
                        mXDirection = (int) x;
                        // 构造定位数据
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(mCurrentAccracy)
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                                .direction(mXDirection)
                                .latitude(mCurrentLatitude)
                                .longitude(mCurrentLongitude).build();
                        // 设置定位数据
                        mBaiduMap.setMyLocationData(locData);
                        // 设置自定义图标
                        MyLocationConfiguration config = new MyLocationConfiguration(
                                mCurrentMode, true, null, android.R.color.transparent, android.R.color.transparent);
                        mBaiduMap.setMyLocationConfiguration(config);
                    }
                });
    }

    /**
     * 填充用户信息
     */
    private void fillUserData() {
        // Reads the stored login; the label text set here is what the logout case in onClick
        // compares against.
        account = AccountUtils.getLoginAccount(this);
        if (account != null) {
            ImageUtils.displayHeader(account.getUserImg(), userAvatarIv);
            userNameTv.setText(account.getUserName());
            loginStateTv.setText("退出登录");
            // A null balance prints as "¥0"; a balance of 12.5 prints as "¥12.5".
            walletMoneyTv.setText("¥" + (account.getBalance() == null ? "0" : account.getBalance()));
        } else {
            userNameTv.setText("未登录");
            loginStateTv.setText("登录");
            walletMoneyTv.setText("¥0");
            // When logged out, hides the charge panel and current-order bar, shows the scan bar
            // and resets the order state, so no earlier user's state stays on screen.
            immeChargeView.setVisibility(View.GONE);
            rl_currentorder.setVisibility(View.GONE);
            rl_scanbar.setVisibility(View.VISIBLE);
            hadCurrentOrderOrLockedDevice = 0;
        }
        setStatusBarFFFColor();
    }

    @Override
    protected void OnLocationResult(boolean isSuccess, BDLocation location) {
        super.OnLocationResult(isSuccess, location);
        if (location == null || mMapView == null || !isSuccess)
            return;
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.getDirection()).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mCurrentAccracy = location.getRadius();
        mCurrentLatitude = location.getLatitude();
        mCurrentLongitude = location.getLongitude();
        // Only while the user has not picked a searched property does the chosen point follow the
        // device.
        if (isClickLocation) {
            mChooseLatitude = mCurrentLatitude;
            mChooseLongitude = mCurrentLongitude;
        }
        mBaiduMap.setMyLocationData(locData);
        // 设置自定义图标
        MyLocationConfiguration config = new MyLocationConfiguration(
                mCurrentMode, true, null, android.R.color.transparent, android.R.color.transparent);
        mBaiduMap.setMyLocationConfiguration(config);
        // The first fix flips isFirstLoc, so later fixes never move the camera or reload markers
        // by themselves.
        if (isFirstLoc) {
            isFirstLoc = false;
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(20.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builder.build()));
            getChargePoint(mCurrentLatitude, mCurrentLongitude);
        }
        // 反地理编码策略，根据地理坐标获取地址位置信息
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(new LatLng(location.getLatitude(), location.getLongitude()));
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (immeChargeView.getVisibility() == View.VISIBLE) {
                return immeChargeView.onKeyDown(keyCode, event);
            } else if (immeUseView.getVisibility() == View.VISIBLE) {
                immeUseView.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 附近充电点
     *
     * @param latitude
     * @param longitude
     */
    private void getChargePoint(Double latitude, Double longitude) {
        // Each reply clears the whole map, including any drawn route, then adds one marker per
        // item; three items give three markers. Each item is turned into a string and parsed as a
        // ChargePoint.
        ProgressSubscriber<List> subscriber = new ProgressSubscriber<>(new HttpOnNextListener<List>() {
            @Override
            public void onNext(List items) {
                mBaiduMap.clear();
                for (int i = 0; i < items.size(); i++) {
                    ChargePoint chargePoint = JSON.parseObject(items.get(i).toString(), ChargePoint.class);
                    LatLng ll = new LatLng(chargePoint.getLatitude(), chargePoint.getLongitude());
                    View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_chargepoint, null);
                    // The marker icon is a snapshot of layout_chargepoint, inflated freshly for
                    // each point.
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                    MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(bitmapDescriptor).zIndex(9).draggable(true);
                    Marker marker = mBaiduMap.addOverlay(markerOptions);
                    Bundle bundle = new Bundle();
                    // The point is stored in the marker's bundle so showImmeUseView can read it
                    // back on tap.
                    bundle.putSerializable("chargepoint", chargePoint);
                    marker.setExtraInfo(bundle);
                }
            }
        }, this);
        ChargeApi.getChargePoints(subscriber, latitude, longitude, currentType);
    }

    /**
     * 定位到我的位置
     */
    private void center2myLoc() {
        // A fix where either coordinate is exactly 0.0 counts as no fix, and the code asks for
        // location permission again instead of moving.
        if (mCurrentLatitude != 0.0 && mCurrentLongitude != 0.0) {
            LatLng ll = new LatLng(mCurrentLatitude, mCurrentLongitude);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
            getChargePoint(mCurrentLatitude, mCurrentLongitude);
        } else {
            getLocationPermissions();
        }
    }

    /**
     * 定位到搜索的位置
     */
    private void center2SercharLoc(Double latitude, Double longitude) {
        // Moves the camera without changing zoom and reloads charge points around the searched
        // point.
        LatLng ll = new LatLng(latitude, longitude);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        getChargePoint(latitude, longitude);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Location is requested again on every start; onStop stops the location service and the
        // orientation listener to match.
        getLocationPermissions();
        myOrientationListener.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocationServiceManager.newInstance().stopLocation(this);
        myOrientationListener.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows init, which already checked the server; each later resume, such
        // as returning from a scan or order screen, checks again.
        if (isFirst) {
            isFirst = false;
        } else {
            checkOrderOrDevice();
        }
        if (mMapView != null) {
            // The map view is told about each resume and pause, guarded because onDestroy sets it
            // to null.
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus first, so no event reaches the views while the map is torn
        // down.
        EventBus.getDefault().unregister(this);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Cleared so OnLocationResult returns early for any fix that arrives after destruction.
        mMapView = null;
        unregisterReceiver();
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * 注销广播
     */
    private void unregisterReceiver() {
        // The three receivers are fields set at construction, so each was registered in onCreate
        // and is unregistered here.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        if (mandatoryUpdatingReceiver != null) {
            unregisterReceiver(mandatoryUpdatingReceiver);
        }
    }

    /**
     * Route callbacks for mSearch; only walking and biking results do anything, and the other
     * route types are ignored.
     */
    OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                WalkingRouteLine routeLine = walkingRouteResult.getRouteLines().get(0);
                routeLine.getDistance();
                WalkingRouteLine rount = walkingRouteResult.getRouteLines().get(0);
                // A walking result draws through a new local overlay, not the shared biking
                // overlay, so onGone does not remove it.
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
                overlay.setData(rount);
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        }
        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            // Every result dismisses markerDialog. Only a NO_ERROR result shows the panel; any
            // other result leaves it as it was.
            markerDialog.dismiss();
            if (bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // Uses the first route line's distance for the panel text; the route line is drawn
                // only when that distance is at most 10000.
                int distance = bikingRouteResult.getRouteLines().get(0).getDistance();
                immeUseView.setDistance(distance);
                immeUseView.setVisibility(View.VISIBLE);
                rl_scanbar.setVisibility(View.GONE);
                // For example, a distance of 9500 shows the panel and draws the line, while 12000
                // shows the panel with the distance but no line.
                if (distance < 10000 || distance == 10000) {
                    BikingRouteLine rount = bikingRouteResult.getRouteLines().get(0);
                    overlay.setData(rount);
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            }
        }
    };
    /**********
     * 广播监听：更新用户信息
     *******/
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updata_user_refresh")) {
                fillUserData();
            }
        }
    };
    /**
     * Closes this screen when a forced update is announced.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("forceupdate_action")) {
                finish();
            }
        }
    };

    /**
     * Only a "force" extra of "0" acts. The first such broadcast shows the dialog and ignores its
     * progress; later ones set the progress, and 100 closes the dialog and finishes the activity.
     * Example: 0 shows, 40 sets 40, 100 finishes.
     */
    private BroadcastReceiver mandatoryUpdatingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String isMandatoryUpdating = "";
            if (intent.getAction().equals("mandatory_updating_action")) {
                isMandatoryUpdating = intent.getStringExtra("force");
                int updateProgress = intent.getIntExtra("update_progress", 0);
                if ("0".equals(isMandatoryUpdating.trim()) && progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.setProgress(updateProgress);
                        if (updateProgress == 100) {
                            progressDialog.dismiss();
                            finish();
                        }
                    } else {
                        progressDialog.show();
                    }
                }
            }
        }
    };

    /**
     * Map status changes are registered in init but do nothing; charge points reload only from
     * location, search and filter actions.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Reverse geocode replies requested on each fix are received and dropped.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    }

    /**
     * Each case either acts directly or picks an Intent; a picked Intent is started and then the
     * drawer closes if it is open, while cases without an Intent leave the drawer as it is.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.menu_ll:
                // Opens the drawer only when it is closed; a second tap does not toggle it shut.
                if (!mDrawerLayout.isDrawerOpen(leftDrawerLl))
                    mDrawerLayout.openDrawer(leftDrawerLl);
                break;
            case R.id.search_iv:
                if (account == null) {
                    intent = new Intent(this, LoginActivity.class);
                } else {
                    // The use panel is hidden before the search screen opens; a pick there comes
                    // back through the PropertyBean event.
                    immeUseView.setVisibility(View.GONE);
                    intent = new Intent(this, PropertySearchActivity.class);
                }
                break;
            case R.id.filter_fl:
                setFiflterLayout();
                break;
            case R.id.rl_scan:
                if (account == null)
                    intent = new Intent(this, LoginActivity.class);
                else
                    intent = new Intent(this, ScanActivity.class);
                break;
            case R.id.btn_coverage:
                if (account == null)
                    intent = new Intent(this, LoginActivity.class);
                else
                    intent = new Intent(this, CoverageActivity.class);
                break;
            case R.id.btn_location:
                // Puts the chosen point back in step with the device before centering, so later
                // filters search around the user again.
                isClickLocation = true;
                center2myLoc();
                break;
            case R.id.flayout_avatar:
                if (account == null)
                    intent = new Intent(this, LoginActivity.class);
                else
                    intent = new Intent(this, PersonInfoActivity.class);
                break;
            case R.id.my_wallet_ll:
                if (account == null)
                    intent = new Intent(this, LoginActivity.class);
                else
                    intent = new Intent(this, MyWalletActivity.class);
                break;
            case R.id.my_income_ll:
                if (account == null)
                    intent = new Intent(this, LoginActivity.class);
                else
                    intent = new Intent(this, MyIncomeActivity.class);
                break;
            case R.id.use_record_ll:
                if (account == null)
                    intent = new Intent(this, LoginActivity.class);
                else
                    intent = new Intent(this, UseRecordActivity.class);
                break;
            case R.id.setting_ll:
                if (account == null)
                    intent = new Intent(this, LoginActivity.class);
                else
                    intent = new Intent(this, BindSettingActivity.class);
                break;
            case R.id.about_us_ll:
                if (account == null) {
                    intent = new Intent(this, LoginActivity.class);
                } else {
                    // The about page opens in PublicHTMLActivity, with the app version name
                    // appended to its address as a query parameter.
                    intent = new Intent(this, PublicHTMLActivity.class);
                    intent.putExtra("title", "关于我们");
                    intent.putExtra("url", "http://company.example/aboutus.html?version=" + getAppVersionName(this));
                }
                break;
            case R.id.login_state_ll:
                // The logged-in state is read from the label text that fillUserData wrote, so
                // changing that label string breaks this check.
                if ("退出登录".equals(loginStateTv.getText().toString())) {
                    exitLoginDialog.show();
                } else {
                    intent = new Intent(this, LoginActivity.class);
                }
                break;
            case R.id.cancel_exit_login_tv:
                if (exitLoginDialog.isShowing()) {
                    exitLoginDialog.dismiss();
                }
                break;
            case R.id.determine_exit_login_tv:
                // The logout request is sent only when NotNetworkTipsUtils.firstTip() returns
                // false.
                if (!NotNetworkTipsUtils.firstTip()) {
                    eixtLogin();
                }
                break;
            case R.id.filter_all_ll:
                // Each filter entry highlights itself, clears the map, sets currentType ("0" all,
                // "1" bike, "2" car) and reloads around the chosen point; picking "bike" after a
                // property search reloads bikes around that property.
                setChooseFilterBg(allLl, bikeLl, carLl);
                mBaiduMap.clear();
                currentType = "0";
                getChargePoint(mChooseLatitude, mChooseLongitude);
                filterPop.dismiss();
                break;
            case R.id.filter_bike_ll:
                setChooseFilterBg(bikeLl, allLl, carLl);
                mBaiduMap.clear();
                currentType = "1";
                getChargePoint(mChooseLatitude, mChooseLongitude);
                filterPop.dismiss();
                break;
            case R.id.filter_car_ll:
                setChooseFilterBg(carLl, allLl, bikeLl);
                mBaiduMap.clear();
                currentType = "2";
                getChargePoint(mChooseLatitude, mChooseLongitude);
                filterPop.dismiss();
                break;
        }
        if (intent != null) {
            startActivity(intent);
            if (mDrawerLayout.isDrawerOpen(leftDrawerLl))
                mDrawerLayout.closeDrawer(leftDrawerLl);
        }
    }

    private void setFiflterLayout() {
        // Shows the filter pop below filterFl, offset by 12dp in pixels.
        filterPop.showPopWindow(filterFl, "below", DensityUtil.dip2px(this, 12));
    }

    /**
     * 退出登录
     */
    private void eixtLogin() {
        // Logs out on the server; on rcode 0 the stored "account_pre" data is cleared, login opens
        // and this screen finishes, otherwise the server's message is shown.
        Subscriber<BaseObjPo> subscriber = new Subscriber<BaseObjPo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                UIToast.showBaseToast(MainActivity.this.getApplicationContext(), "网络中断，请检查您的网络状态", R.style.AnimationToast);
            }

            @Override
            public void onNext(BaseObjPo baseObjPo) {
                // A null result changes nothing; onError only shows the network message.
                if (baseObjPo != null) {
                    if (baseObjPo.getRcode() == 0) {
                        SharedPreferenceUtils.clearPreference(MainActivity.this, "account_pre");
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        UIToast.showBaseToast(MainActivity.this.getApplicationContext(), baseObjPo.getRinfo(), R.style.AnimationToast);
                    }
                }
            }
        };
        UserApi.exitLogin(subscriber);
    }
}
