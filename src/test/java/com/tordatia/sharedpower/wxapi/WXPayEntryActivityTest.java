/*
 * Tests of the WeChat pay result screen during a recharge from the wallet. Before each test a user
 * with balance 8 opens the wallet and then recharge, waits for the amount grid, and pays. paid
 * sets a static errCode field in WXAPIFactory by reflection, so the next WXPayEntryActivity
 * reports success; it is reset in finally so later code sees unpaid again. The balance changes
 * only when the server has marked the order paid, taking 8 + 20 to 28.0.
 */
package com.tordatia.sharedpower.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.GridView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.R;
import com.tordatia.wallet.MyWalletActivity;
import com.tordatia.wallet.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class WXPayEntryActivityTest extends AppTestBase {
    private static final String M = "13700000004";
    private MyWalletActivity wallet;
    private RechargeActivity recharge;

    /** Switches the WeChat stand-in to paid (errCode 0) or back to unpaid (-2); only tests may. */
    public static void paid(boolean on) throws Exception {
        // getDeclaredField with setAccessible reaches the field whatever its access, and null is
        // the target because the field is static.
        Field f = WXAPIFactory.class.getDeclaredField("payErrCode");
        f.setAccessible(true);
        f.setInt(null, on ? 0 : -2);
    }

    /** From the wallet, 充值 of the first amount (20元) by WeChat, which answers paid. */
    @Before
    public void payTwenty() throws Exception {
        server.addUser(M, "123456", "小孙", 8);
        click(login(M, "123456"), R.id.my_wallet_ll);
        wallet = next(MyWalletActivity.class);
        click(wallet, R.id.recharge_tv);
        recharge = next(RechargeActivity.class);
        waitFor("amounts", () -> ((GridView) recharge.findViewById(R.id.recharge_gv)).getAdapter() != null);
        click(recharge, R.id.tv_charge);
    }

    private void weChatAnswersPaid() throws Exception {
        paid(true);
        try {
            // The result screen must start while errCode is 0, and finally restores -2 even if
            // next fails.
            next(WXPayEntryActivity.class);
        } finally {
            paid(false);
        }
        // 支付成功 is the toast for WeChat's own answer; the app's server-confirmed 付款成功 is a separate
        // toast.
        waitForToast("支付成功");
    }

    // 付款成功：查询答 SUCCESS，余额在充值页和钱包里刷新
    @Test
    public void paidRechargeRefreshesBalance() throws Exception {
        // markPaid gives null until the recharge order exists on the server, so the wait lasts
        // until there is an order to mark.
        waitFor("pay order", () -> server.markPaid(M) != null); // 微信后台通知服务器已付
        weChatAnswersPaid();
        waitForToast("付款成功");
        // The recharge screen shows 8 + 20 = 28.0 first, and the wallet behind it must show the
        // same.
        waitFor("balance", () -> "28.0".equals(text(recharge, R.id.my_balance_tv)));
        assertEquals("28.0", text(wallet, R.id.my_balance_tv));
    }

    // "微信"说已付而服务器没收到：不算付款成功，余额不变
    @Test
    public void unconfirmedPaymentIsNotCredited() throws Exception {
        weChatAnswersPaid();
        // 付款查询与金额重载各有加载框：都关了即都已答复
        waitFor("payment query", () -> {
            // Any progress dialog still showing means a query or reload is unanswered, and the
            // wait ends when none is.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
        // Without markPaid the server never confirms, so no 付款成功 toast appears and the balance
        // stays 8.0.
        assertFalse(ShadowToast.showedToast("付款成功"));
        assertEquals("8.0", text(recharge, R.id.my_balance_tv));
    }
}
