/*
 * Tests the usage-record list. logIn() registers a user with balance 100 and keeps its token, so
 * charge() can create and finish orders through the server's HTTP paths directly. server.advance()
 * sets how long each charge lasts. The list shows newest records first, five per page, with a
 * footer row whose text says whether more can be loaded. Pull-to-refresh must reload from the
 * first page.
 */
package com.tordatia.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.btwo.androidlibrary.refresh.PtrFrameLayout;
import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;

import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

public class UseRecordActivityTest extends AppTestBase {
    private MainActivity main;
    /**
     * Sent as the "token" header by call(), acting as the logged-in user.
     */
    private String token;

    @Before
    public void logIn() {
        server.addUser("13900000001", "123456", "小明", 100);
        main = login("13900000001", "123456");
        token = AccountUtils.getLoginAccount(main).getAccess_token();
    }

    @Test
    public void recordsPageByPageAndPullToRefresh() throws Exception {
        for (int i = 0; i < 5; i++) charge(0);
        // Six orders exist. The newest ran one hour and must show ￥0.40 in the first row, while
        // the zero-length ones cost ￥0.00.
        charge(3600000); // 最新一单充了1小时
        click(main, R.id.use_record_ll);
        UseRecordActivity records = next(UseRecordActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.use_record_lv);
        // Loading is asynchronous, so the row count is polled.
        waitFor("first page", () -> rows(list) == 5);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.use_record_money_tv);
        assertEquals("￥0.40", row.getText().toString());
        assertEquals("点击加载更多", footer(list).getText().toString());
        // Clicking the footer fetches the second page: 6 rows in all, and the footer then reports
        // nothing more.
        footer(list).performClick();
        waitFor("second page", () -> rows(list) == 6);
        assertEquals("没有更多了", footer(list).getText().toString());

        // 下拉刷新：重新从第一页取，不与旧数据叠加（不带滚动动画：Robolectric 空转时时钟不走，动画停不下来）
        charge(0);
        ((PtrFrameLayout) records.findViewById(R.id.ptr_frame_layout)).autoRefresh(true, 0);
        // Seven orders now exist, but after the refresh only the first 5 may show, so old rows are
        // not kept. The newest row is the zero-length charge, hence ￥0.00.
        waitFor("refreshed", () -> rows(list) == 5 && "点击加载更多".equals(footer(list).getText().toString()));
        assertEquals("￥0.00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.use_record_money_tv)).getText().toString());
    }

    @Test
    public void noOrdersShowsNoData() {
        click(main, R.id.use_record_ll);
        UseRecordActivity records = next(UseRecordActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.use_record_lv);
        // With no orders, the footer must say there is no data and no record rows appear.
        waitFor("empty footer", () -> "暂无数据".equals(footer(list).getText().toString()));
        assertEquals(0, rows(list));
    }

    // 没有网络：打开和下拉都随即结束；连网后点底部加载
    @Test
    public void offlineLoadsEndAndCanBeRetried() throws Exception {
        charge(0);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, R.id.use_record_ll);
        UseRecordActivity records = next(UseRecordActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.use_record_lv);
        PtrFrameLayout frame = (PtrFrameLayout) records.findViewById(R.id.ptr_frame_layout);
        frame.autoRefresh(true, 0);
        idleFor(1000);
        // With no active network, the refresh must have ended within the idle second rather than
        // hanging.
        assertFalse(frame.isRefreshing());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once online again, tapping the footer retries and loads the single order.
        footer(list).performClick();
        waitFor("loaded", () -> rows(list) == 1);
    }

    private static int rows(ListView list) {
        // The adapter count includes the footer row, so it is taken away.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static TextView footer(ListView list) {
        // Reads the last adapter position, where the footer row sits, as a TextView.
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    // 充一单电（按电量）并结束：直接调用替身服务器，充电时长 millis
    private void charge(long millis) throws Exception {
        // Creates the order, fetches its charge info, moves the server clock by millis and then
        // stops it. This gives a finished order of known length.
        String no = call("n/charge/orders", "{\"deviceCode\":\"860001\"}").getJSONObject("data").getString("orderNo");
        call("n/charge/chargeinfo?orderNo=" + no, null);
        server.advance(millis);
        call("n/charge/chargestoping", "{\"orderNo\":\"" + no + "\"}");
    }

    private JSONObject call(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + "/" + path).openConnection();
        c.setRequestProperty("token", token);
        // setDoOutput(true) makes HttpURLConnection send a POST with the body. Without a body the
        // request stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // getInputStream() throws on an HTTP error status, so a failed call ends the test with an
        // exception.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }
}
