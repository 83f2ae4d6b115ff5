/*
 * Tests the billing-mode screen that opens after a socket code is entered. Each test logs a user
 * in against the test server and opens the screen through modes(). It then works a tab or button
 * and checks the order or balance the server recorded. modes() adds and logs in the user only on
 * its first call, so a second call in the same test keeps the account and its current balance.
 * order() reads the first order listed for MOBILE, so each test that checks it starts just one
 * charge.
 */
package com.tordatia.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.tordatia.AppTestBase;
import com.tordatia.bean.LockResponse;
import com.tordatia.chargingprocess.ChargeDescriptionActivity;
import com.tordatia.chargingprocess.ChargingDetailActivity;
import com.tordatia.chargingprocess.InputQrActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.wallet.RechargeActivity;
import com.tordatia.wallet.RechargeModeSecondActivity;

import org.junit.Test;

/** The billing-mode screen, its three tabs, balance checks and the lock. */
public class ThreeModelPackagesActivityTest extends AppTestBase {
    private static final String MOBILE = "13900000002";

    /** Logs in with that balance and locks the socket through the number-entry screen. */
    private ThreeModelPackagesActivity modes(double balance, String code) {
        // The guard means the balance argument only counts on the first call. In
        // buyMonthlyCardThenStartWithIt the second modes(50, ...) keeps the 20 left after buying
        // the card. In singleModeShowsItsPageAndCountsGroupBalance it keeps the user already
        // created with its employee data.
        if (server.user(MOBILE) == null) {
            server.addUser(MOBILE, "secret1", "小红", balance);
            login(MOBILE, "secret1");
        }
        return billingScreen(code);
    }

    private JSONObject order() {
        return server.orders(MOBILE).get(0);
    }

    private void tab(ThreeModelPackagesActivity modes, int i) {
        ((TabLayout) modes.findViewById(R.id.three_model_packages_tab_layout)).getTabAt(i).select();
        // Idles so the tab switch has settled before the test reads the newly shown views.
        idleFor(500);
    }

    @Test
    public void showsPointAndThreeTabsAndStartsPerKwh() {
        // The first tab is the per-kWh mode. Starting it must create an order with chargeType "0",
        // open the charging detail and close this screen.
        ThreeModelPackagesActivity modes = modes(10, "860001");
        assertEquals("数码广场充电站", text(modes, R.id.package_charge_address_tv));
        assertEquals("额定电流：10A", text(modes, R.id.package_current_support_tv));
        assertEquals(" (仅限电动自行车)", text(modes, R.id.package_charging_explain_tv));
        assertEquals("10.00元", text(modes, R.id.use_balance_tv));
        TabLayout tabs = (TabLayout) modes.findViewById(R.id.three_model_packages_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("包月月卡", tabs.getTabAt(2).getText().toString());
        assertEquals("电量价格：1.0元/度", text(modes, R.id.charged_time_tv));
        click(modes, R.id.start_real_time_tv);
        next(ChargingDetailActivity.class);
        assertEquals("0", order().getString("chargeType"));
        assertTrue(modes.isFinishing());
    }

    @Test
    public void chosenPackageStartsPackageOrder() {
        ThreeModelPackagesActivity modes = modes(10, "860001");
        tab(modes, 1);
        GridView grid = (GridView) modes.findViewById(R.id.package_gv);
        // Picks the second package in the grid. The expected drop from 10 to 7 means that package
        // takes 3 from the balance and is recorded as packageBilling "3".
        shadowOf(grid).performItemClick(1);
        click(modes, R.id.start_package_tv);
        next(ChargingDetailActivity.class);
        assertEquals("3", order().getString("packageBilling"));
        assertEquals(7.0, server.user(MOBILE).getDoubleValue("balance"), 0.001);
    }

    @Test
    public void buyMonthlyCardThenStartWithIt() {
        ThreeModelPackagesActivity modes = modes(50, "860001");
        tab(modes, 2);
        assertEquals("30元一个月", text(modes, R.id.monthly_money_or_time_tv));
        // With no card yet, the monthly button leads to the purchase screen. Buying the 30 card
        // from 50 leaves 20, which waitFor polls on the stored login account.
        click(modes, R.id.start_monthly_tv);
        RechargeModeSecondActivity buy = next(RechargeModeSecondActivity.class);
        click(buy, R.id.buy_immediately_tv);
        waitFor("card bought", () -> AccountUtils.getLoginAccount(buy).getBalance() == 20);
        // The reopened screen must now offer "开始充电" on the monthly tab, and starting it records
        // chargeType "2".
        modes = modes(50, "860001");
        tab(modes, 2);
        assertEquals("开始充电", text(modes, R.id.start_monthly_tv));
        click(modes, R.id.start_monthly_tv);
        next(ChargingDetailActivity.class);
        assertEquals("2", order().getString("chargeType"));
    }

    @Test
    public void lowBalanceOpensDialogWhoseRechargeOpensRecharge() {
        // With a zero balance, starting shows balanceDialog instead of creating an order. The
        // dialog's recharge item must close it, open RechargeActivity and leave the server with no
        // orders.
        ThreeModelPackagesActivity modes = modes(0, "860001");
        click(modes, R.id.start_real_time_tv);
        assertTrue(modes.balanceDialog.isShowing());
        modes.balanceDialog.findViewById(R.id.once_recharge_tv).performClick();
        next(RechargeActivity.class);
        assertFalse(modes.balanceDialog.isShowing());
        assertTrue(server.orders(MOBILE).isEmpty());
    }

    @Test
    public void backReleasesLockButNotAReservation() throws InterruptedException {
        ThreeModelPackagesActivity modes = modes(10, "860001");
        click(modes, R.id.arrow_left_iv);
        assertTrue(modes.isFinishing());
        // The release reaches the server asynchronously, hence the poll rather than a direct
        // assert.
        waitFor("lock released", () -> !server.isLocked("860001"));
        // 地图上预约的锁（type 2）返回时保留
        LockResponse lock = (LockResponse) modes(10, "860001").getIntent().getSerializableExtra("lockResponse");
        // The screen is relaunched with the same lock marked type "2". Leaving must then keep it
        // held, and since an absent request can't be polled, the test sleeps and then checks.
        lock.setType("2");
        modes = launch(ThreeModelPackagesActivity.class, new Intent(modes, ThreeModelPackagesActivity.class).putExtra("lockResponse", lock));
        click(modes, R.id.arrow_left_iv);
        Thread.sleep(1000); // 给可能发出的解锁请求留时间
        assertTrue(server.isLocked("860001"));
    }

    @Test
    public void singleModeShowsItsPageAndCountsGroupBalance() {
        // The user is created here with an employee chargeBalance of 5, so modes() below skips
        // adding it. Device 880001 offers a single mode. A 2 charge against a personal balance of
        // 1 must take the other 1 from the group, leaving 4.
        server.addUser(MOBILE, "secret1", "小红", 1).put("employee", new JSONObject().fluentPut("chargeBalance", 5));
        login(MOBILE, "secret1");
        ThreeModelPackagesActivity modes = modes(1, "880001");
        assertEquals(View.GONE, modes.findViewById(R.id.varied_type_ll).getVisibility());
        assertEquals(View.VISIBLE, modes.findViewById(R.id.one_type_ll).getVisibility());
        assertEquals("one page after the reload", 1, ((ViewGroup) modes.findViewById(R.id.content_fl)).getChildCount());
        assertEquals("5.00元", text(modes, R.id.enterprice_money_tv));
        assertEquals(View.GONE, modes.findViewById(R.id.enterprice_state_tv).getVisibility());
        click(modes, R.id.start_package_tv); // 2元：余额1元加企业余额
        next(ChargingDetailActivity.class);
        assertEquals(4.0, server.user(MOBILE).getJSONObject("employee").getDoubleValue("chargeBalance"), 0.001);
    }

    @Test
    public void billingQueryFailureIsTold() {
        server.addUser(MOBILE, "secret1", "小红", 10);
        login(MOBILE, "secret1");
        InputQrActivity input = launch(InputQrActivity.class);
        type(input, R.id.et_deviceCode, "860001");
        click(input, R.id.btn_right);
        // Captures the intent the number-entry screen would open, then stops the server before
        // launching it. The screen's billing query therefore fails and must show the
        // network-interrupted toast.
        Intent opened = nextIntent(ThreeModelPackagesActivity.class);
        server.stop();
        launch(ThreeModelPackagesActivity.class, opened);
        waitForToast("网络中断，请检查您的网络状态");
    }

    @Test
    public void topRightOpensChargeDescription() {
        ThreeModelPackagesActivity modes = modes(10, "860001");
        click(modes, R.id.right_top_iv);
        ChargeDescriptionActivity page = next(ChargeDescriptionActivity.class);
        assertEquals("充电说明", text(page, R.id.app_top_title));
        assertEquals("http://www.vendor.example/charge_guide.html",
                shadowOf((WebView) page.findViewById(R.id.charge_description_wv)).getLastLoadedUrl());
    }
}
