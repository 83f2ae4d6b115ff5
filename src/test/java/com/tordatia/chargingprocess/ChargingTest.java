/*
 * Follows a charge from lock to bill against the server. lock creates a user with a chosen
 * balance, logs in and opens the billing-mode screen for a socket number; confirm reuses that
 * screen's LockResponse to open one of the single-mode confirm screens. The charging screen is
 * then watched through its 3 s polls while server.advance moves the server's charging clock, and
 * order(), the user record and hit counts are read back from the server. order() takes the user's
 * first order, so it is only called after a charge has started.
 */
package com.tordatia.chargingprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordatia.AppTestBase;
import com.tordatia.bean.LockResponse;
import com.tordatia.order.OrderdetailActivity;
import com.tordatia.packages.ThreeModelPackagesActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.TimeUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The single-mode confirm screens, charging with its polls, the finished page and the order detail. */
public class ChargingTest extends AppTestBase {
    /**
     * Every test uses this one user; order() and the balance checks look it up by this number.
     */
    private static final String MOBILE = "13900000003";
    /**
     * One minute in milliseconds, for server.advance.
     */
    private static final long MINUTE = 60000;

    /** Logs in with that balance, locks the socket by its number and returns the billing-mode screen. */
    private ThreeModelPackagesActivity lock(double balance, String code) {
        server.addUser(MOBILE, "secret1", "小刚", balance);
        login(MOBILE, "secret1");
        return billingScreen(code);
    }

    /** The same lock handed to one of the single-mode confirm screens. */
    private Intent confirm(ThreeModelPackagesActivity modes, Class<?> screen) {
        // The billing-mode screen's own LockResponse is passed on, so the confirm screen gets the
        // same socket and charging point without a second lock.
        LockResponse lock = (LockResponse) modes.getIntent().getSerializableExtra("lockResponse");
        return new Intent(modes, screen).putExtra("lockResponse", lock);
    }

    private JSONObject order() {
        // Fails when the user has no order yet, so call it only after a charge has been started.
        return server.orders(MOBILE).get(0);
    }

    /** Lets the clock run (the 3 s polls) until the condition holds. */
    private void tick(String what, Callable<Boolean> condition) {
        // Each try first runs 1 s of looper time, so a 3 s poll has fired within about three tries
        // of any change on the server.
        waitFor(what, () -> {
            idleFor(1000);
            return condition.call();
        });
    }

    private void poll(ChargingDetailActivity a, int id, String expected) {
        tick(expected, () -> expected.equals(text(a, id)));
    }

    @Test
    public void makeSureChargeStartsPerKwhOrder() {
        MakeSureChargeActivity sure = launch(MakeSureChargeActivity.class, confirm(lock(10, "860001"), MakeSureChargeActivity.class));
        assertEquals("数码广场充电站", text(sure, R.id.make_sure_charge_address_tv));
        // Socket 860001's point charges 1.0 yuan per kWh.
        assertEquals("电量价格：1.0元/度", text(sure, R.id.make_sure_charge_electricity_billing_tv));
        click(sure, R.id.btn_start);
        next(ChargingDetailActivity.class);
        // Starting from this screen records chargeType "0" on the order.
        assertEquals("0", order().getString("chargeType"));
    }

    @Test
    public void packageChargeListsPackagesAndRefusesOneAboveBalance() {
        PackageChargeActivity pc = launch(PackageChargeActivity.class, confirm(lock(2.5, "860001"), PackageChargeActivity.class));
        GridView grid = (GridView) pc.findViewById(R.id.package_gv);
        waitFor("packages", () -> grid.getAdapter() != null);
        // The second package's row is built straight from the adapter: 3 yuan for 8 hours, above
        // the 2.5 balance.
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("3元", ((TextView) second.findViewById(R.id.package_billing_tv)).getText().toString());
        assertEquals("充电8小时", ((TextView) second.findViewById(R.id.package_hour_tv)).getText().toString());
        shadowOf(grid).performItemClick(1);
        // Choosing a package above the balance opens a dialog; after cancelling it, start opens
        // the dialog again and no order is created.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();
        click(pc, R.id.btn_start);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.orders(MOBILE).isEmpty());
        // The first package fits within 2.5, so start goes through and the order records
        // packageBilling "2".
        shadowOf(grid).performItemClick(0);
        click(pc, R.id.btn_start);
        next(ChargingDetailActivity.class);
        assertEquals("2", order().getString("packageBilling"));
    }

    @Test
    public void pollsShowProgressAndManualEndOpensOrderDetail() {
        ThreeModelPackagesActivity modes = lock(10, "860001");
        click(modes, R.id.start_real_time_tv);
        ChargingDetailActivity detail = next(ChargingDetailActivity.class);
        waitFor("waiting", () -> detail.findViewById(R.id.charging_content_ll).getVisibility() == View.VISIBLE);
        // Until the first poll answers, the time field shows the waiting text.
        assertEquals("等待充电", text(detail, R.id.tv_chargedtime));
        poll(detail, R.id.tv_chargedtime, "目前充电：0分钟");
        server.advance(30 * MINUTE);
        // After 30 server minutes the poll shows 30 minutes and 0.20 kWh, which at 1.0 yuan per
        // kWh is 0.20 yuan.
        poll(detail, R.id.tv_chargedtime, "目前充电：30分钟");
        assertEquals("0.20", text(detail, R.id.energy_count_tv));
        assertEquals("1.0元/度", text(detail, R.id.unit_price_tv));
        assertEquals("0.20", text(detail, R.id.energy_amount_tv));
        assertEquals("文三路数码广场充电站", text(detail, R.id.charge_point_name_tv));

        click(detail, R.id.end_charging_btn);
        // The manual-end choice ends the order with status "30"; the balance then falls from 10 to
        // 9.8.
        ShadowDialog.getLatestDialog().findViewById(R.id.socket_manual_end_tv).performClick();
        OrderdetailActivity od = next(OrderdetailActivity.class);
        JSONObject o = order();
        assertEquals("30", o.getString("status"));
        // The balance refresh and order detail arrive in the background, hence waitFor rather than
        // a direct check.
        waitFor("balance refresh", () -> AccountUtils.getLoginAccount(od).getBalance() == 9.8);
        waitFor("order detail", () -> text(od, R.id.order_number_tv).equals("订单编号：" + o.getString("orderNo")));
        // The expected start time goes through the app's own TimeUtils, so the check does not
        // depend on the time zone.
        assertEquals("开始时间：" + TimeUtils.getTimeFromStampWithHour(o.getLongValue("createTime")), text(od, R.id.charge_time_tv));
        assertEquals("充电时长：30分钟", text(od, R.id.electricity_time_tv));
        assertEquals("地址: 杭州市西湖区文三路259号", text(od, R.id.charge_address_tv));
        assertEquals("插座编码：860001", text(od, R.id.socket_code_tv));
        assertEquals("￥0.20", text(od, R.id.order_amount_tv));
        assertEquals("结束状态：用户结束充电", text(od, R.id.end_status_tv));
    }

    @Test
    public void pollingRunsOnceAfterResumeAndEndsAtDestroy() {
        ThreeModelPackagesActivity modes = lock(10, "860001");
        click(modes, R.id.start_real_time_tv);
        ChargingDetailActivity detail = next(ChargingDetailActivity.class);
        poll(detail, R.id.tv_chargedtime, "目前充电：0分钟");
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        synchronized (server) { // Home键后回到充电页，一次查询还在路上
            idleFor(3000);
            // Pause and resume happen while the poll that just fired is still unanswered;
            // afterwards the screen must still poll once per 3 s, not twice.
            system.callActivityOnPause(detail);
            system.callActivityOnResume(detail);
        }
        // settle lets outstanding work finish before the hit count is read.
        settle();
        int n = server.hits("n/charge/chargeinfo");
        for (int i = 0; i < 2; i++) {
            idleFor(3000);
            settle();
        }
        // Two more 3 s periods must add exactly two requests; a second poll loop left running by
        // the resume would add four.
        assertEquals("one poll every 3 s", n + 2, server.hits("n/charge/chargeinfo"));
        synchronized (server) { // 离开充电页时，一次查询还在路上
            idleFor(3000);
            // The screen is destroyed while a poll is still unanswered; that answer and later
            // ticks must not open anything.
            system.callActivityOnDestroy(detail);
        }
        settle();
        server.endCharge(order().getString("orderId"));
        idleFor(3000);
        // The order is ended on the server and a full poll period runs, so a poll still alive
        // would now see the end.
        settle();
        Intent started;
        // Drains every started intent; any one for the finished page means a poll ran after
        // destroy.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse("no poll after destroy", new ComponentName(detail, ChargingFinishActivity.class).equals(started.getComponent()));
        }
    }

    @Test
    public void packageTimeOverOpensFinishedPageAndItsOrderDetail() {
        ThreeModelPackagesActivity modes = lock(10, "860001");
        click(modes, R.id.start_package_tv);
        ChargingDetailActivity detail = next(ChargingDetailActivity.class);
        poll(detail, R.id.charging_type_tv, "(充电套餐：2元4小时)");
        // 4 hours matches the package; once the poll sees it used up, the charging screen closes
        // and the finished page opens.
        server.advance(4 * 60 * MINUTE);
        tick("package over", detail::isFinishing);
        ChargingFinishActivity finish = next(ChargingFinishActivity.class);
        assertEquals("充电完成", text(finish, R.id.charge_status_title));
        assertEquals("套餐时长已用完", text(finish, R.id.charge_abnormal_tv));
        // 240 minutes and 1.60 kWh are shown, while the bill is the 2.00 package price and the
        // third-party row stays hidden.
        assertEquals("本次充电240分钟，共1.60度", text(finish, R.id.tv_chargedtime));
        waitFor("amounts", () -> "￥2.00".equals(text(finish, R.id.charge_finish_order_amount_tv)));
        assertEquals(View.GONE, finish.findViewById(R.id.charge_finish_third_payment_rl).getVisibility());
        click(finish, R.id.app_top_right);
        OrderdetailActivity od = next(OrderdetailActivity.class);
        waitFor("order detail", () -> "2元4小时".equals(text(od, R.id.package_data_tv)));
        // For a package order the detail hides the energy row.
        assertEquals(View.GONE, od.findViewById(R.id.energy_used_ll).getVisibility());
    }

    @Test
    public void thirdPartyPaysAtItsPoint() {
        // Socket 870001's point has a third party that pays; a balance of 1 is enough to start.
        ThreeModelPackagesActivity modes = lock(1, "870001");
        assertEquals("黄龙物业", text(modes, R.id.payment_name_charged_tv));
        click(modes, R.id.start_real_time_tv);
        ChargingDetailActivity detail = next(ChargingDetailActivity.class);
        poll(detail, R.id.tv_chargedtime, "目前充电：0分钟");
        server.advance(60 * MINUTE);
        server.endCharge(order().getString("orderId"));
        tick("charge ended", detail::isFinishing);
        ChargingFinishActivity finish = next(ChargingFinishActivity.class);
        assertEquals("已充满，插座自动断电", text(finish, R.id.charge_abnormal_tv));
        waitFor("third party", () -> "￥10.50".equals(text(finish, R.id.charge_finish_third_amount_tv)));
        assertEquals("黄龙物业", text(finish, R.id.charge_finish_third_name_tv));
        assertEquals("￥0.00", text(finish, R.id.charge_finish_actual_amount_tv));
        // After 60 minutes the third party is billed 10.50, the user 0.00, and the balance stays
        // 1.0.
        assertEquals(1.0, server.user(MOBILE).getDoubleValue("balance"), 0.001);
    }
}
