/*
 * Checks the two income screens, MyIncomeActivity and MyIncomeActivityOld, which list ad earnings
 * page by page with a footer that loads more or shows end or empty text. serveAds calls the
 * server's subscription endpoint with the user's token to create earnings. rows, footer and row
 * read the list only through its adapter, where the footer is the last position. logIn creates the
 * user and logs in before each test.
 */
package com.tordatia.income;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;

import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

public class MyIncomeActivityTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void logIn() {
        server.addUser("13900000001", "123456", "小明", 0);
        main = login("13900000001", "123456");
    }

    @Test
    public void adTotalAndEarningsPageByPage() throws Exception {
        // Six earnings of 0.10 each give a 0.60 total, a first page of five rows and one more row
        // after the footer tap.
        serveAds(6);
        click(main, R.id.my_income_ll);
        MyIncomeActivity income = next(MyIncomeActivity.class);
        final ListView list = (ListView) income.findViewById(R.id.my_income_lv);
        waitFor("first page", () -> rows(list) == 5 && "0.60".equals(text(income, R.id.total_ad_earning_tv)));
        // Each row reads as the description, a space, then the signed amount.
        assertEquals("充电送好礼 +0.10", row(list, 0));
        footer(list).performClick();
        waitFor("second page", () -> rows(list) == 6);
        // After the last page the footer shows the end text instead of loading more.
        assertEquals("没有更多了", footer(list).getText().toString());
    }

    @Test
    public void oldScreenShowsBackendTotalAndList() throws Exception {
        serveAds(6);
        MyIncomeActivityOld income = launch(MyIncomeActivityOld.class);
        final ListView list = (ListView) income.findViewById(R.id.my_income_lv);
        waitFor("first page", () -> rows(list) == 5);
        assertEquals("0.60", text(income, R.id.total_ad_earning_tv));
        assertEquals("充电送好礼 +0.10", row(list, 4));
        footer(list).performClick();
        waitFor("second page", () -> rows(list) == 6);
    }

    @Test
    public void noEarningsShowsNoDataOnBothScreens() {
        // 广告服务答 rcode 1，后台答 rcode 21：两条路都显示暂无数据
        for (Activity a : new Activity[]{launch(MyIncomeActivity.class), launch(MyIncomeActivityOld.class)}) {
            final ListView list = (ListView) a.findViewById(R.id.my_income_lv);
            waitFor("empty footer", () -> "暂无数据".equals(footer(list).getText().toString()));
            assertEquals(0, rows(list));
        }
    }

    @Test
    public void rejectedTokenShowsTheAdServiceMessage() throws Exception {
        // 登录已失效（服务器上退出）：广告服务答 401，页面提示它的 rinfo
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + "/n/logout").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", AccountUtils.getLoginAccount(main).getAccess_token());
        // Reading the response makes the logout complete on the server before the income screen
        // opens.
        c.getInputStream().close();
        launch(MyIncomeActivity.class);
        waitForToast("token无效");
    }

    private static int rows(ListView list) {
        // The adapter count includes footer views, so these are subtracted to count earnings only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static TextView footer(ListView list) {
        // The footer sits at the last adapter position, and getView there returns the footer
        // TextView itself.
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        // Description and amount are joined by one space, for example "充电送好礼 +0.10".
        return ((TextView) v.findViewById(R.id.my_income_description_tv)).getText() + " " + ((TextView) v.findViewById(R.id.my_income_money_tv)).getText();
    }

    // 广告服务给该用户投放广告（每次一条收益）
    private void serveAds(int n) throws Exception {
        String token = AccountUtils.getLoginAccount(main).getAccess_token();
        for (int i = 0; i < n; i++)
            new URL(server.origin() + "/chlaccess/v1/campaign/userSubscription?token=" + token).openStream().close();
    }
}
