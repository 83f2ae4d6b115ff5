/*
 * Tests of the wallet screens against the server: balances, and the recharge and consumption lists
 * of the transaction details. Those lists come in five-row pages with a load-more footer, an empty
 * state and pull to refresh; the tests also cover the monthly card list. row, rows and footer read
 * list contents through the adapter rather than laid-out children, treating the last adapter item
 * as the footer. pull feeds a synthetic drag to a PtrFrameLayout. Network loss comes either from
 * pointing the server property at a closed port or from clearing the active network info.
 */
package com.tordatia.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.btwo.androidlibrary.refresh.PtrFrameLayout;
import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;

import org.junit.Test;

public class MyWalletActivityTest extends AppTestBase {
    private static final String M = "13700000001";

    /** The text of view id in row i, as the list's adapter draws it. */
    static String row(ListView lv, int i, int id) {
        // getView with no recycled view builds a fresh row on each call, so rows off screen can be
        // read too.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    static int rows(ListView lv) {
        return lv.getAdapter().getCount() - 1; // 减去底部的加载更多
    }

    static TextView footer(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // The footer is the last adapter item, and its text tells load more, no more, or no data.
        return (TextView) a.getView(a.getCount() - 1, null, lv);
    }

    /** A finger pulls the list down and lets go. */
    static void pull(PtrFrameLayout frame) {
        // ultra-ptr 的回弹动画在暂停的 looper 上同一时刻反复重排，永不结束：测试里关掉动画
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        // All events share one down time. The drag runs from y 20 to 400 in 20-pixel steps, each
        // 20 ms apart.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20)
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        // Lifting at y 400 ends the pull and releases the frame.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    // 钱包：余额、集团余额；交易明细两个标签分页、暂无数据、下拉刷新；我的月卡
    @Test
    public void walletBalancesAndTransactionDetails() {
        // The employee's chargeBalance of 20.5 goes with a visible group balance row reading 20.5.
        server.addUser(M, "123456", "小王", 0).put("employee", new JSONObject().fluentPut("chargeBalance", 20.5));
        // Six recharges of 10 give 60.0 and span two pages of five.
        for (int i = 1; i <= 6; i++) server.fund(M, "0", 10, "微信充值" + i);
        MainActivity main = login(M, "123456");
        click(main, R.id.my_wallet_ll);
        MyWalletActivity wallet = next(MyWalletActivity.class);
        assertEquals("60.0", text(wallet, R.id.my_balance_tv));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.group_balance_ll).getVisibility());
        assertEquals("20.5", text(wallet, R.id.group_balance_tv));

        click(wallet, R.id.transaction_details_tv);
        TransactionDetailsActivity details = next(TransactionDetailsActivity.class);
        final ListView recharge = (ListView) details.findViewById(R.id.recharge_lv);
        final ListView consumption = (ListView) details.findViewById(R.id.consumption_lv);
        waitFor("first page", () -> rows(recharge) == 5);
        // Rows come newest first: row 0 is 微信充值6, and 微信充值1 waits for page two.
        assertEquals("微信充值6", row(recharge, 0, R.id.recharge_detail_memo_tv));
        assertEquals("+￥10.00", row(recharge, 0, R.id.recharge_detail_money_tv));
        assertEquals("点击加载更多", footer(recharge).getText().toString());
        // 取下一页时断网：底部复原，可以再取
        System.setProperty("sharedpower.server", "http://127.0.0.1:1");
        // With the server unreachable, the footer returns to load more instead of sticking.
        footer(recharge).performClick();
        waitFor("failed page", () -> "点击加载更多".equals(footer(recharge).getText().toString()));
        System.setProperty("sharedpower.server", server.origin());
        footer(recharge).performClick();
        // Page two adds the sixth row, and the footer then says no more.
        waitFor("second page", () -> rows(recharge) == 6);
        assertEquals("微信充值1", row(recharge, 5, R.id.recharge_detail_memo_tv));
        assertEquals("没有更多了", footer(recharge).getText().toString());

        TabLayout tabs = (TabLayout) details.findViewById(R.id.transaction_tab_layout);
        assertEquals("消费记录", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting the second tab loads consumption, which is empty at first.
        waitFor("empty consumption", () -> "暂无数据".equals(footer(consumption).getText().toString()));
        // 下拉刷新：新记录出现，从第一页重新加载
        server.fund(M, "1", 5, "充电消费");
        server.fund(M, "0", 5, "套餐退款");
        // The refresh frame is the list's grandparent, and only the type "1" record of the two new
        // ones lands in consumption.
        pull((PtrFrameLayout) consumption.getParent().getParent());
        waitFor("consumption", () -> rows(consumption) == 1);
        // A consumption shows with a minus sign.
        assertEquals("-￥5.00", row(consumption, 0, R.id.recharge_detail_money_tv));
        tabs.getTabAt(0).select();
        // 列表没在顶部时下拉不刷新；滚回顶部再拉才刷新
        PtrFrameLayout frame = (PtrFrameLayout) recharge.getParent().getParent();
        // Row 5 selected puts the list off its top, where a pull must not start a refresh.
        recharge.setSelection(5);
        idleFor(50);
        pull(frame);
        assertFalse(frame.isRefreshing());
        recharge.setSelection(0);
        idleFor(50);
        pull(frame);
        waitFor("refreshed first page", () -> "套餐退款".equals(row(recharge, 0, R.id.recharge_detail_memo_tv)));
        // The refresh reloads page one: 套餐退款 is now newest, and only five of the seven recharges
        // show.
        assertEquals(5, rows(recharge));

        // 我的月卡：断网时打开，底部可点；连网再点
        System.setProperty("sharedpower.server", "http://127.0.0.1:1");
        click(wallet, R.id.app_top_right);
        final ListView cards = (ListView) next(MyCardActivity.class).findViewById(R.id.my_card_ll);
        // Opened with no network, the empty card list still ends on a tappable load-more footer.
        waitFor("failed cards", () -> "点击加载更多".equals(footer(cards).getText().toString()));
        System.setProperty("sharedpower.server", server.origin());
        footer(cards).performClick();
        waitFor("no cards", () -> "暂无数据".equals(footer(cards).getText().toString()));
    }

    // 消费记录：没有网络时下拉，提示后随即收起
    @Test
    public void offlinePullOnConsumptionEnds() {
        server.addUser(M, "123456", "小王", 0);
        click(login(M, "123456"), R.id.my_wallet_ll);
        click(next(MyWalletActivity.class), R.id.transaction_details_tv);
        TransactionDetailsActivity details = next(TransactionDetailsActivity.class);
        ((TabLayout) details.findViewById(R.id.transaction_tab_layout)).getTabAt(1).select();
        final ListView consumption = (ListView) details.findViewById(R.id.consumption_lv);
        waitFor("empty consumption", () -> "暂无数据".equals(footer(consumption).getText().toString()));
        // Clearing the active network info makes the app see no connection at all.
        shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PtrFrameLayout frame = (PtrFrameLayout) consumption.getParent().getParent();
        pull(frame);
        waitForToast("当前无网络，连网后再重试");
        // A second of idling after the toast lets the header close, so the frame must no longer be
        // refreshing.
        idleFor(1000);
        assertFalse(frame.isRefreshing());
    }
}
