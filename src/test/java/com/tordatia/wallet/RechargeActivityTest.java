/*
 * Robolectric tests of the recharge screen against the test server. The first reaches the screen
 * through the wallet, checks the amounts the server offers, picks one, and pays by WeChat, which
 * reports the payment as unpaid. The second opens the screen with no amounts on offer, and the
 * third picks the other payment method. Every test logs in as the user that user() adds with a
 * balance of 8.
 */
package com.tordatia.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.R;
import com.tordatia.sharedpower.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RechargeActivityTest extends AppTestBase {
    private static final String M = "13700000002";

    @Before
    public void user() {
        server.addUser(M, "123456", "小李", 8);
    }

    /**
     * Asks the adapter for a fresh view of position i, with no view to reuse, and returns the
     * TextView with the given id. This lets a cell be read whether or not the grid has laid it
     * out.
     */
    static TextView cell(GridView g, int i, int id) {
        return (TextView) g.getAdapter().getView(i, null, g).findViewById(id);
    }

    // 充值：服务器的金额（选中第一个，备注在金额下），选 100 元微信支付，"微信"答未支付
    @Test
    public void weChatRechargeOfChosenAmountIsCancelled() {
        click(login(M, "123456"), R.id.my_wallet_ll);
        MyWalletActivity wallet = next(MyWalletActivity.class);
        assertEquals(View.GONE, wallet.findViewById(R.id.group_balance_ll).getVisibility());
        click(wallet, R.id.recharge_tv);
        RechargeActivity recharge = next(RechargeActivity.class);
        final GridView grid = (GridView) recharge.findViewById(R.id.recharge_gv);
        // getAdapter() is null until the screen sets one, so the test waits for it before counting
        // or reading cells.
        waitFor("amounts", () -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("20元", cell(grid, 0, R.id.recharge_money_tv).getText().toString());
        // The first amount starts out chosen, so its money text already has the highlight colour.
        assertEquals(Color.parseColor("#ea5519"), cell(grid, 0, R.id.recharge_money_tv).getCurrentTextColor());
        assertEquals("首充推荐", cell(grid, 0, R.id.recharge_give_tv).getText().toString());
        assertEquals(View.GONE, cell(grid, 1, R.id.recharge_give_tv).getVisibility());
        // The balance of 8 from user() is shown as the double 8.0.
        assertEquals("8.0", text(recharge, R.id.my_balance_tv));

        // Position 2 is the third amount, the 100 yuan named in the test comment, and the
        // highlight moves there.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(Color.parseColor("#ea5519"), cell(grid, 2, R.id.recharge_money_tv).getCurrentTextColor());
        click(recharge, R.id.tv_charge);
        WXPayEntryActivity result = next(WXPayEntryActivity.class);
        waitForToast("支付失败,用户取消了该订单");
        assertTrue(result.isFinishing());
        // A cancelled WeChat payment leaves the balance at 8.
        assertEquals(8, server.user(M).getDoubleValue("balance"), 0);
        // 服务器上留下一张 100 元的未支付单
        server.markPaid(M);
        // Marking the pending order paid gives 8 + 100 = 108, which proves that the order was
        // placed for the chosen amount.
        assertEquals(108, server.user(M).getDoubleValue("balance"), 0);
    }

    // 服务器没有可选金额：页面照常打开，不报错
    @Test
    public void noAmountsOffered() {
        // The server's amount list is emptied before the screen asks for it.
        server.topUps().clear();
        login(M, "123456");
        // The toast count is taken before launch, so any toast caused by the empty list would show
        // up as a difference.
        int toasts = ShadowToast.shownToastCount();
        final GridView grid = (GridView) launch(RechargeActivity.class).findViewById(R.id.recharge_gv);
        waitFor("amounts", () -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // 支付宝：提示不支持，不下单
    @Test
    public void otherMethodsAreRefused() {
        login(M, "123456");
        RechargeActivity recharge = launch(RechargeActivity.class);
        click(recharge, R.id.recharge_zfb_ll);
        click(recharge, R.id.tv_charge);
        waitForToast("暂不支持其他支付方式");
        // The pause gives a late order time to reach the server; markPaid then gives null because
        // there is no order to mark.
        idleFor(500);
        assertNull(server.markPaid(M));
    }
}
