/*
 * Tests buying a monthly card for socket 860001 from its billing screen: the user opens the
 * monthly tab, taps buy, and pays on the purchase screen by WeChat or from the balance. One case
 * is a cancelled WeChat payment followed by a balance purchase, with the card then listed in the
 * wallet. Others cover a zero balance that sends the user to recharge, a balance below the price
 * that the server refuses, and a WeChat payment that the test switches to paid. monthlyTab and buy
 * bring the screens to each test's starting state, and buy pauses the billing screen by hand so
 * that a test can resume it later.
 */
package com.tordatia.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.tordatia.AppTestBase;
import com.tordatia.packages.ThreeModelPackagesActivity;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.sharedpower.wxapi.WXPayEntryActivity;
import com.tordatia.sharedpower.wxapi.WXPayEntryActivityTest;

import org.junit.Test;

import androidx.test.platform.app.InstrumentationRegistry;

public class RechargeModeSecondActivityTest extends AppTestBase {
    private static final String M = "13700000003";
    /**
     * Used to call the billing screen's onPause and onResume directly while the purchase screen
     * sits on top of it.
     */
    private final Instrumentation system = InstrumentationRegistry.getInstrumentation();

    /** Socket 860001 (数码广场, 0,1,2) typed in, its billing screen on the 包月月卡 tab. */
    private ThreeModelPackagesActivity monthlyTab() {
        return monthly(billingScreen("860001"));
    }

    /**
     * Selects the third tab, index 2, and waits until start_monthly_tv can be found, which means
     * that tab's content is shown.
     */
    private ThreeModelPackagesActivity monthly(final ThreeModelPackagesActivity three) {
        ((TabLayout) three.findViewById(R.id.three_model_packages_tab_layout)).getTabAt(2).select();
        waitFor("monthly card tab", () -> three.findViewById(R.id.start_monthly_tv) != null);
        return three;
    }

    /** 立即购买 on the monthly tab: the purchase screen opens over the billing screen. */
    private RechargeModeSecondActivity buy(ThreeModelPackagesActivity three) {
        click(three, R.id.start_monthly_tv);
        RechargeModeSecondActivity buy = next(RechargeModeSecondActivity.class);
        // Pauses the billing screen as if it had gone behind the purchase screen;
        // buyMonthlyCardWithBalance later resumes it to make it reload.
        system.callActivityOnPause(three);
        return buy;
    }

    // 月卡：微信（未支付）不买；余额买下，确认页重载为有效期和开始充电；我的月卡列出
    @Test
    public void buyMonthlyCardWithBalance() {
        server.addUser(M, "123456", "小赵", 100);
        MainActivity main = login(M, "123456");
        final ThreeModelPackagesActivity three = monthlyTab();
        assertEquals("30元一个月", text(three, R.id.monthly_money_or_time_tv));
        assertEquals("立即购买", text(three, R.id.start_monthly_tv));
        RechargeModeSecondActivity buy = buy(three);
        assertEquals("（100.0元）", text(buy, R.id.balance_money_tv));

        click(buy, R.id.recharge_wx_ll);
        click(buy, R.id.buy_immediately_tv);
        next(WXPayEntryActivity.class);
        waitForToast("支付失败,用户取消了该订单");
        // A cancelled WeChat payment keeps the purchase screen open and the balance at 100.
        assertFalse(buy.isFinishing());
        assertEquals(100, server.user(M).getDoubleValue("balance"), 0);

        click(buy, R.id.balance_pay_ll);
        // The reload count taken before buying lets the wait below tell a new reload from earlier
        // ones.
        final int n = refreshes();
        click(buy, R.id.buy_immediately_tv);
        waitFor("bought", buy::isFinishing);
        // 100 minus the 30 yuan price gives 70.
        assertEquals(70, server.user(M).getDoubleValue("balance"), 0);
        // 回到确认页：重载两次（"104" 与账户刷新广播），回到第一个标签；等两次都完成再点包月月卡
        system.callActivityOnResume(three);
        // Waits for a new reload and for the monthly button to disappear, which shows the screen
        // went back to the first tab.
        waitFor("reloaded", () -> refreshes() > n && three.findViewById(R.id.start_monthly_tv) == null);
        // Lets the second reload finish, so it cannot switch tabs again after monthly() selects
        // the card tab.
        settle();
        monthly(three);
        waitFor("card shown", () -> "开始充电".equals(text(three, R.id.start_monthly_tv)));
        // Only the start of the expiry date is checked, because the full date depends on when the
        // test runs.
        assertTrue(text(three, R.id.monthly_money_or_time_tv).startsWith("有效期至：20"));

        click(main, R.id.my_wallet_ll);
        click(next(MyWalletActivity.class), R.id.app_top_right);
        final ListView cards = (ListView) next(MyCardActivity.class).findViewById(R.id.my_card_ll);
        // Uses MyWalletActivityTest's row helpers; exactly one card is expected.
        waitFor("my cards", () -> MyWalletActivityTest.rows(cards) == 1);
        assertEquals("数码广场充电站", MyWalletActivityTest.row(cards, 0, R.id.my_card_name_tv));
        assertEquals("有效", MyWalletActivityTest.row(cards, 0, R.id.my_card_status_tv));
        // The price of 30 is shown to two decimals after a full-width yuan sign.
        assertEquals("￥30.00", MyWalletActivityTest.row(cards, 0, R.id.my_card_money_tv));
    }

    // 余额为 0：不进购买页，弹余额不足，立即充值去充值页
    @Test
    public void noBalanceOffersRecharge() {
        server.addUser(M, "123456", "小赵", 0);
        login(M, "123456");
        ThreeModelPackagesActivity three = monthlyTab();
        click(three, R.id.start_monthly_tv);
        // With a balance of 0, the billing screen shows the balance dialog instead of opening the
        // purchase screen.
        assertTrue(three.balanceDialog.isShowing());
        three.balanceDialog.findViewById(R.id.once_recharge_tv).performClick();
        next(RechargeActivity.class);
        assertFalse(three.balanceDialog.isShowing());
    }

    // 余额不够月卡价：服务器拒绝，提示其原因，留在购买页
    @Test
    public void purchaseBeyondBalanceIsRefused() {
        server.addUser(M, "123456", "小赵", 10);
        login(M, "123456");
        // A balance of 10 is below the 30 yuan price, so the server refuses the purchase.
        RechargeModeSecondActivity buy = buy(monthlyTab());
        click(buy, R.id.buy_immediately_tv);
        waitForToast("余额不足，请先充值");
        assertFalse(buy.isFinishing());
        assertEquals(10, server.user(M).getDoubleValue("balance"), 0);
    }

    // 微信付款成功（测试把"微信"切到已付）：查询 SUCCESS 后买下月卡
    @Test
    public void paidWeChatBuysCard() throws Exception {
        server.addUser(M, "123456", "小赵", 10);
        login(M, "123456");
        RechargeModeSecondActivity buy = buy(monthlyTab());
        click(buy, R.id.recharge_wx_ll);
        click(buy, R.id.buy_immediately_tv);
        // Waits until the WeChat order exists on the server; markPaid gives non-null only once
        // there is an order to mark.
        waitFor("pay order", () -> server.markPaid(M) != null);
        // paid(true) makes the WeChat result report success, and the finally block restores the
        // unpaid default even if next() fails.
        WXPayEntryActivityTest.paid(true);
        try {
            next(WXPayEntryActivity.class);
        } finally {
            WXPayEntryActivityTest.paid(false);
        }
        waitForToast("支付成功");
        waitFor("bought", buy::isFinishing);
        // The balance stays at 10 because the card was paid by WeChat, not from the balance.
        assertEquals(10, server.user(M).getDoubleValue("balance"), 0);
    }
}
