/*
 * Tests of the main map screen for a device whose permissions and last GPS fix are preset by
 * onDevice. Static helpers find marker views among the map view's children by their Marker tag and
 * read each marker's charge point from its extra info. They also search the visible windows newest
 * first for a view by its text; the search test imports these. tap walks up to a clickable
 * ancestor as a touch would. api sends raw requests with the saved token, acting as another screen
 * or device, so tests can create orders or device locks the map must notice. Reservations are
 * checked through the server's lock and light state.
 */
package com.tordatia.sharedpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.tordatia.AppTestBase;
import com.tordatia.bean.ChargePoint;
import com.tordatia.bean.LockResponse;
import com.tordatia.bindsetting.BindSettingActivity;
import com.tordatia.chargingprocess.ChargingDetailActivity;
import com.tordatia.chargingprocess.PublicHTMLActivity;
import com.tordatia.chargingprocess.ScanActivity;
import com.tordatia.coverage.CoverageActivity;
import com.tordatia.income.MyIncomeActivity;
import com.tordatia.login.LoginActivity;
import com.tordatia.marketing.MarketingActivity;
import com.tordatia.packages.ThreeModelPackagesActivity;
import com.tordatia.person.PersonInfoActivity;
import com.tordatia.record.UseRecordActivity;
import com.tordatia.search.PropertySearchActivity;
import com.tordatia.utils.AccountUtils;
import com.tordatia.wallet.MyWalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TreeSet;

/** The map: charge points, reservation panels, current order, drawer, marketing pop-up, search pick. */
public class MainActivityTest extends AppTestBase {
    /**
     * One account for every test here, added in device() with a balance of 12.5 that the drawer
     * test reads back.
     */
    public static final String M = "13800000001", PW = "123456";
    /**
     * A back key-down, passed straight to onKeyDown in place of the hardware key.
     */
    static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Before
    public void device() {
        // Permissions and the fix are set before any activity launches, so the map starts at that
        // position.
        onDevice();
        server.addUser(M, PW, "小明", 12.5);
    }

    /** The map's permissions granted; the last fix about 550 m from 数码广场充电站, 11.7 km from 森林公园充电站. */
    public static void onDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.27);
        l.setLongitude(120.15);
        Context app = RuntimeEnvironment.getApplication();
        // Only the last known GPS fix is set, and the map-centre test expects exactly 30.27,
        // 120.15 from it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    static BaiduMap map(MainActivity a) {
        return ((MapView) a.findViewById(R.id.mapview)).getMap();
    }

    static List<View> pins(MainActivity a) {
        ViewGroup map = (ViewGroup) a.findViewById(R.id.mapview);
        List<View> r = new ArrayList<>();
        // Markers are told apart from other map children by a Marker object in the view tag;
        // anything else in the map view is skipped.
        for (int i = 0; i < map.getChildCount(); i++) if (map.getChildAt(i).getTag() instanceof Marker) r.add(map.getChildAt(i));
        return r;
    }

    static String pointOf(View pin) { // the charge point of a marker view
        // The ChargePoint comes from the marker's extra-info bundle under the key chargepoint; a
        // marker without it ends in a null pointer.
        return ((ChargePoint) ((Marker) pin.getTag()).getExtraInfo().getSerializable("chargepoint")).getChargingPointName();
    }

    static String names(MainActivity a) {
        // A TreeSet sorts and de-duplicates the names, so comparing its toString with a bracketed
        // list ignores marker order, and two pins for one point count once.
        TreeSet<String> r = new TreeSet<>();
        for (View p : pins(a)) r.add(pointOf(p));
        return r.toString();
    }

    static void tapPin(MainActivity a, String point) {
        // Every pin with that name is clicked, and a name with no pin clicks nothing. The looper
        // is idled either way, so posted work from the click runs.
        for (View p : pins(a)) if (point.equals(pointOf(p))) p.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view with that text (or description) in the newest window (screen, dialog, pop-up) having one. */
    public static View shown(String text) {
        // Window roots are scanned from the last-added name back, so a dialog or pop-up over the
        // screen is searched before the screen; the first window with a match wins.
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        View v = null;
        for (int i = names.length - 1; i >= 0 && v == null; i--) v = shownIn(g.getRootView(names[i]), text);
        return v;
    }

    public static View shownIn(View v, String text) {
        // A view that is not visible hides its whole subtree, which keeps text in closed panels
        // from being found.
        if (v.getVisibility() != View.VISIBLE) return null;
        // TextViews match on their text and other views on their content description.
        // String.valueOf turns a missing description into the word null, so only a search for that
        // word could match it.
        if (text.equals(String.valueOf(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription()))) return v;
        View r = null;
        // Children are searched depth-first in order, stopping at the first hit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount() && r == null; i++)
            r = shownIn(((ViewGroup) v).getChildAt(i), text);
        return r;
    }

    /** Taps the shown text as a finger does: its nearest clickable ancestor takes the click. */
    public static void tap(String text) {
        View v = shown(text);
        // A missing text fails with the text itself as the message.
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // If no ancestor has a listener, the walk ends at the topmost View parent and that view
        // gets the click.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The class name of the next activity the app started. */
    public static String started() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start;
        // with none left the call ends in a null pointer.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** A request to the stand-in server as another screen or device sends it. */
    JSONObject api(String path, String token, String json) throws Exception {
        // Paths are relative to the origin; for example, n/charge/orders becomes
        // origin/n/charge/orders.
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + "/" + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        // Setting doOutput and writing a body turns HttpURLConnection's default GET into a POST;
        // with no json the request stays a GET.
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes("UTF-8"));
        }
        // The \A delimiter makes Scanner return the whole response as one token, which is parsed
        // as one JSON object.
        return JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    String token() {
        // The token of the account saved at login; with no one logged in this ends in a null
        // pointer.
        return AccountUtils.getLoginAccount(RuntimeEnvironment.getApplication()).getAccess_token();
    }

    MainActivity loggedInMap() {
        final MainActivity a = login(M, PW);
        // Waiting for the three markers loaded around the preset fix keeps callers from racing the
        // first load.
        waitFor("markers", () -> pins(a).size() == 3);
        return a;
    }

    /** Taps a point and waits for its use panel with the route distance. */
    View usePanel(MainActivity a, String point) {
        tapPin(a, point);
        final View u = a.findViewById(R.id.immeUseView);
        // The tip text changing to 距离起始位置 marks that the route distance has arrived, not just that
        // the panel opened.
        waitFor("use panel", () -> u.isShown() && textOf(u, R.id.tv_distancetip).equals("距离起始位置"));
        return u;
    }

    View reserve(MainActivity a) {
        // Reservations here use the near point, since the far one is refused.
        usePanel(a, "数码广场充电站").findViewById(R.id.btn_use).performClick();
        final View c = a.findViewById(R.id.immeChargeView);
        waitFor("reservation panel", () -> c.isShown());
        return c;
    }

    @Test
    public void mapShowsNearbyPointsFiltersAndRecentres() {
        final MainActivity a = loggedInMap();
        // The map starts centred on the preset fix at zoom 20.
        assertEquals(30.27, map(a).getMapStatus().target.latitude, 1e-9);
        assertEquals(20f, map(a).getMapStatus().zoom, 0);
        // each marker at its icon's size, at its own place within the map view
        View mapView = a.findViewById(R.id.mapview);
        TreeSet<String> places = new TreeSet<>();
        for (View p : pins(a)) {
            assertTrue(p.getWidth() > 0 && p.getWidth() < mapView.getWidth() && p.getHeight() < mapView.getHeight());
            assertTrue(p.getLeft() >= 0 && p.getRight() <= mapView.getWidth() && p.getTop() >= 0 && p.getBottom() <= mapView.getHeight());
            places.add(p.getLeft() + "," + p.getTop());
        }
        // Three distinct top-left corners show that the markers were laid out at their own spots,
        // not stacked together.
        assertEquals(3, places.size());
        click(a, R.id.filter_fl);
        tap("单车");
        // 单车 keeps two points, 汽车 keeps the other one, and 全部 brings back all three; names are
        // compared sorted.
        waitFor("bike points", () -> names(a).equals("[数码广场充电站, 森林公园充电站]"));
        click(a, R.id.filter_fl);
        tap("汽车");
        waitFor("car points", () -> names(a).equals("[体育中心停车场充电站]"));
        click(a, R.id.filter_fl);
        tap("全部");
        waitFor("all points", () -> pins(a).size() == 3);
        // the user moves the map away; 定位 brings it back and loads the points again
        map(a).animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.5, 120.5)));
        // One marker view is kept so the reload can be detected by that view being gone.
        final View old = pins(a).get(0);
        click(a, R.id.btn_location);
        // The recentre to the fix happens at once, before the points reload.
        assertEquals(120.15, map(a).getMapStatus().target.longitude, 1e-9);
        waitFor("reload", () -> pins(a).size() == 3 && !pins(a).contains(old));
        assertNull("no update offered for an older version", shown("立即更新"));
    }

    @Test
    public void markerTapReservesWithLightGoesOnAndCancels() {
        MainActivity a = loggedInMap();
        View u = usePanel(a, "数码广场充电站");
        // The panel fields are joined for one comparison: rated current 10A, billing 1.00 per kWh,
        // and 3 sockets.
        assertEquals("额定电流：10A 1.00元/度 3个", textOf(u, R.id.current_support_tv) + " " + textOf(u, R.id.tv_electricityBilling)
                + textOf(u, R.id.chargeType_description_tv) + " " + textOf(u, R.id.tv_count));
        // Text such as 550米 is parsed after dropping the metre sign; the range 500 to 600 brackets
        // the roughly 550 m from the preset fix.
        int metres = Integer.parseInt(textOf(u, R.id.tv_distance).replace("米", ""));
        assertTrue(metres + "", metres > 500 && metres < 600);
        u.findViewById(R.id.btn_use).performClick();
        final View c = a.findViewById(R.id.immeChargeView);
        waitFor("reservation panel", () -> c.isShown());
        assertEquals("860001 数码广场充电站", textOf(c, R.id.tv_devicecode) + " " + textOf(c, R.id.tv_address));
        // Reserving locks the socket on the server and turns its light on without a tap.
        assertTrue(server.isLocked("860001"));
        waitFor("light on at once", () -> server.isFlashing("860001"));
        idleFor(2000);
        // After 2 s the ten-minute hold reads 09:5 followed by any digit.
        assertTrue(textOf(c, R.id.tv_time), textOf(c, R.id.tv_time).matches("保留时间：09:5\\d"));
        // Each tap toggles the light, off then on again, and each state is checked on the server.
        c.findViewById(R.id.flash_light_ll).performClick();
        waitFor("light off", () -> !server.isFlashing("860001"));
        c.findViewById(R.id.flash_light_ll).performClick();
        waitFor("light on", () -> server.isFlashing("860001"));
        c.findViewById(R.id.btn_use).performClick();
        // The use button starts the package screen with a lock response carrying the device code.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThreeModelPackagesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("860001", ((LockResponse) i.getSerializableExtra("lockResponse")).getDeviceCode());
        c.findViewById(R.id.tv_cancle).performClick();
        // Answering 取消 in the confirm dialog keeps the reservation and its panel.
        tap("取消");
        assertTrue(c.isShown());
        c.findViewById(R.id.tv_cancle).performClick();
        tap("确定");
        waitFor("released", () -> !c.isShown() && !server.isLocked("860001"));
        // The remaining time read after release must not change over 2 s, which shows the
        // countdown stopped.
        String left = textOf(c, R.id.tv_time);
        idleFor(2000);
        assertEquals("the countdown stops with its panel", left, textOf(c, R.id.tv_time));
    }

    @Test
    public void farPointRefusedReservationRunsOutBackAndMapTapClosePanels() {
        MainActivity a = loggedInMap();
        usePanel(a, "森林公园充电站").findViewById(R.id.btn_use).performClick();
        // The point 11.7 km away is refused with a toast and never locked.
        waitForToast("距离过远无法预约...");
        assertFalse(server.isLocked("880001"));
        // A tap on the map closes the use panel before the near point is reserved.
        click(a, R.id.mapview);
        View c = reserve(a);
        // Both the server clock and the app clock move ten minutes (600000 ms), so the hold
        // expires on both sides: the panel closes and the lock is gone.
        server.advance(600_000);
        idleFor(600_000);
        assertFalse(c.isShown() || server.isLocked("860001"));
        View u = a.findViewById(R.id.immeUseView); // left under the reservation panel
        // Back then closes that leftover use panel.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertFalse(u.isShown());
        usePanel(a, "数码广场充电站");
        // A tap on the map also closes the use panel.
        click(a, R.id.mapview);
        assertFalse(u.isShown());
        reserve(a);
        // With a reservation open, back is consumed (returns true) and asks whether to cancel.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertNotNull(shown("是否取消预约？"));
    }

    @Test
    public void loggedOutTapsOpenLogin() {
        // Logged out, the markers still load, but each account action below must go to login.
        final MainActivity a = launch(MainActivity.class);
        waitFor("markers", () -> pins(a).size() == 3);
        assertEquals("未登录 ¥0", text(a, R.id.user_name_tv) + " " + text(a, R.id.wallet_money_tv));
        tapPin(a, "数码广场充电站");
        assertEquals(LoginActivity.class.getName(), started());
        // started() takes one intent per click, so each id must start login on its own.
        for (int id : new int[]{R.id.flayout_avatar, R.id.my_wallet_ll, R.id.my_income_ll, R.id.use_record_ll, R.id.about_us_ll,
                R.id.setting_ll, R.id.login_state_ll, R.id.search_iv, R.id.rl_scan, R.id.btn_coverage}) {
            click(a, id);
            assertEquals(LoginActivity.class.getName(), started());
        }
    }

    @Test
    public void drawerShowsAccountAndOpensScreens() {
        MainActivity a = login(M, PW);
        assertEquals("小明 ¥12.5", text(a, R.id.user_name_tv) + " " + text(a, R.id.wallet_money_tv));
        // ids and screens are parallel arrays: the i-th click must start the i-th screen.
        int[] ids = {R.id.flayout_avatar, R.id.my_wallet_ll, R.id.my_income_ll, R.id.use_record_ll, R.id.setting_ll,
                R.id.search_iv, R.id.rl_scan, R.id.btn_coverage};
        Class<?>[] screens = {PersonInfoActivity.class, MyWalletActivity.class, MyIncomeActivity.class, UseRecordActivity.class,
                BindSettingActivity.class, PropertySearchActivity.class, ScanActivity.class, CoverageActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(screens[i].getName(), started());
        }
        click(a, R.id.about_us_ll);
        PublicHTMLActivity about = next(PublicHTMLActivity.class);
        assertEquals("关于我们", text(about, R.id.app_top_title));
        // The about page's URL carries the app's version name.
        assertEquals("http://company.example/aboutus.html?version=" + BuildConfig.VERSION_NAME,
                shadowOf((WebView) about.findViewById(R.id.charge_description_wv)).getLastLoadedUrl());
    }

    @Test
    public void logOutEndsSessionOnServer() throws Exception {
        MainActivity a = login(M, PW);
        String token = token();
        assertEquals("退出登录", text(a, R.id.login_state_tv));
        click(a, R.id.login_state_ll);
        // Cancelling keeps the session, and confirming logs out and finishes the map.
        tap("取消");
        click(a, R.id.login_state_ll);
        tap("确定");
        next(LoginActivity.class);
        assertTrue(a.isFinishing());
        assertNull(AccountUtils.getLoginAccount(RuntimeEnvironment.getApplication()));
        // The old token now gets rcode 401 from the server, showing that logout ended the session
        // there and not only locally.
        assertEquals(401, api("n/charge/checkings", token, null).getIntValue("rcode"));
    }

    @Test
    public void orderInProgressShowsBannerAndBlocksMarkers() throws Exception {
        login(M, PW);
        // An order for socket 860002 is created directly on the server, so the freshly launched
        // map finds it.
        String orderNo = api("n/charge/orders", token(), "{\"deviceCode\":\"860002\",\"chargeType\":\"0\"}").getJSONObject("data").getString("orderNo");
        final MainActivity a = launch(MainActivity.class);
        waitFor("banner", () -> a.findViewById(R.id.rl_currentorder).isShown() && pins(a).size() == 3);
        // While the current-order banner shows, the scan bar is hidden.
        assertFalse(a.findViewById(R.id.rl_scanbar).isShown());
        tapPin(a, "数码广场充电站");
        // With an order running, a pin tap only toasts and opens no panel.
        waitForToast("当前有正在进行的订单");
        assertFalse(a.findViewById(R.id.immeUseView).isShown());
        click(a, R.id.rl_currentorder);
        ChargingDetailActivity charging = next(ChargingDetailActivity.class);
        // The banner opens the charging detail screen with that same order number.
        assertEquals(orderNo, charging.getIntent().getStringExtra("orderNo"));
    }

    @Test
    public void reservedSocketShowsPanelAfterResumeAndAtStart() throws Exception {
        login(M, PW);
        // The controller is kept so the same screen can be paused and resumed.
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        final View c = ctl.get().findViewById(R.id.immeChargeView);
        // init's own check (nothing reserved yet) must answer first: its spinner closes then
        waitFor("first check", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        // reserved meanwhile on another screen (a scanned socket, without a light)
        api("n/charge/devicelocks", token(), "{\"deviceCode\":\"860002\"}");
        // Resuming checks the server again and finds the lock made meanwhile.
        ctl.pause().resume();
        waitFor("panel on resume", () -> c.isShown());
        // 860002 has no light, so the panel says so and the light control is not clickable.
        assertEquals("860002 此插座无寻灯功能", textOf(c, R.id.tv_devicecode) + " " + textOf(c, R.id.flash_tv));
        assertFalse(c.findViewById(R.id.flash_light_ll).isClickable());
        // A new launch finds the same lock during its start-up check.
        final MainActivity b = launch(MainActivity.class);
        waitFor("panel at start", () -> b.findViewById(R.id.immeChargeView).isShown());
    }

    @Test
    public void markerTapFindsSocketLockedElsewhereWhoseLightGoesOnAtFirstTap() throws Exception {
        MainActivity a = loggedInMap();
        // Waiting for the start-up check and closing the marketing pop-up leaves the lock below as
        // the only thing the pin tap can meet.
        waitFor("first check", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        waitFor("pop-up", () -> shown("关闭") != null);
        tap("关闭");
        api("n/charge/devicelocks", token(), "{\"deviceCode\":\"860001\"}"); // scanned elsewhere, with a light
        // The pin tap finds the socket already locked, toasts, and shows the reservation panel
        // instead of the use panel.
        tapPin(a, "数码广场充电站");
        waitForToast("当前有正在锁定的设备");
        // The tap's loading dialog must have closed along with the toast.
        assertFalse("no loading left over the map", ShadowDialog.getLatestDialog().isShowing());
        View c = a.findViewById(R.id.immeChargeView);
        assertTrue(c.isShown());
        // A single tap must turn the light on, so the panel's light state has to start as off.
        c.findViewById(R.id.flash_light_ll).performClick();
        waitFor("light on at the first tap", () -> server.isFlashing("860001"));
    }

    @Test
    public void marketingPopupShowsTwiceAndOpensItsPage() {
        launch(MainActivity.class);
        waitFor("pop-up", () -> shown("关闭") != null);
        tap("关闭"); // only closes
        assertNull(shown("关闭"));
        // Closing starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        launch(MainActivity.class);
        waitFor("pop-up again", () -> shown("关闭") != null);
        ((View) shown("关闭").getParent()).findViewById(R.id.marketing_iv).performClick();
        MarketingActivity page = next(MarketingActivity.class);
        assertEquals("营销活动", text(page, R.id.app_top_title));
        // Its web view loads marketing.html from the server origin.
        assertEquals(server.origin() + "/files/marketing.html",
                shadowOf((WebView) page.findViewById(R.id.user_protocol_wv)).getLastLoadedUrl());
        // The third launch shows no pop-up, and settle waits out any late one before the check.
        final MainActivity third = launch(MainActivity.class);
        waitFor("points loaded", () -> pins(third).size() == 3);
        settle();
        assertNull(shown("关闭"));
    }

    @Test
    public void searchPickCentresMapAndReloads() {
        final MainActivity a = loggedInMap();
        // One marker view is kept so the reload at the picked place can be detected by its
        // absence.
        final View old = pins(a).get(0);
        click(a, R.id.search_iv);
        PropertySearchActivity search = next(PropertySearchActivity.class);
        type(search, R.id.property_search_et, "武林");
        waitFor("result", () -> shown("武林广场") != null);
        tap("武林广场");
        assertTrue(search.isFinishing());
        // The pick centres the map on the chosen place's longitude, 120.1644.
        assertEquals(120.1644, map(a).getMapStatus().target.longitude, 1e-9);
        waitFor("reload there", () -> pins(a).size() == 3 && !pins(a).contains(old));
        // back to my position, then the same place again from the history
        click(a, R.id.btn_location);
        click(a, R.id.search_iv);
        next(PropertySearchActivity.class);
        // The second time, the place comes from the history list without any typing.
        tap("武林广场");
        assertEquals(120.1644, map(a).getMapStatus().target.longitude, 1e-9);
    }
}
