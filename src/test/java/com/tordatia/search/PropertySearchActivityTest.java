/*
 * Robolectric tests of the place search screen against the server. Typing a word lists trading
 * areas one page at a time, and a failed next-page request leaves the load-more footer tappable. A
 * newer word replaces the older word's results, and a word with no area falls back to the map's
 * POI search. The second test seeds six history rows through the greenDAO session, picks a result,
 * and checks the history view and the table count after a single delete and after clearing.
 */
package com.tordatia.search;

import static com.tordatia.sharedpower.MainActivityTest.shown;
import static com.tordatia.sharedpower.MainActivityTest.shownIn;
import static com.tordatia.sharedpower.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tordatia.AppTestBase;
import com.tordatia.greendao.bean.SearchHistory;
import com.tordatia.greendao.dao.SearchHistoryDao;
import com.tordatia.sharedpower.MyApplication;
import com.tordatia.sharedpower.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The place search: trading areas page by page, the map POI fallback, the SQLite history. */
@Config(qualifiers = "h1000dp") // room for every row
public class PropertySearchActivityTest extends AppTestBase {

    @Test
    public void areasListedPageByPageThenPoiFallback() {
        PropertySearchActivity s = launch(PropertySearchActivity.class);
        assertNotNull(shown("暂无历史记录"));
        type(s, R.id.property_search_et, "广场");
        waitFor("page 1", () -> shown("来福士广场") != null);
        // The first page holds 来福士广场 but not 嘉里中心广场, which only the second page brings.
        assertNull(shown("嘉里中心广场"));
        assertFalse(s.findViewById(R.id.history_ll).isShown());
        // 取下一页时断网：底部复原，可以再取
        System.setProperty("sharedpower.server", "http://127.0.0.1:1");
        // Loopback port 1 refuses the connection, so this tap's request fails. Switching the
        // system property between taps works only because the server address is read from it when
        // a request is made.
        tap("点击加载更多");
        waitFor("failed page", () -> shown("点击加载更多") != null);
        System.setProperty("sharedpower.server", server.origin());
        tap("点击加载更多");
        waitFor("page 2", () -> shown("嘉里中心广场") != null);
        assertNotNull(shown("武林广场"));
        // a new word starts again from its first page
        type(s, R.id.property_search_et, "黄龙");
        waitFor("new word", () -> shown("黄龙体育中心") != null && shown("武林广场") == null);
        // 快速换词：先发的词的结果不混进后一个词的
        type(s, R.id.property_search_et, "广场");
        type(s, R.id.property_search_et, "黄龙");
        // settle lets every pending request answer, so a late reply for the earlier 广场 search
        // would show here if it were applied.
        settle();
        assertNotNull(shown("黄龙体育中心"));
        assertNull(shown("来福士广场"));
        type(s, R.id.property_search_et, "  "); // blank: no search
        // A blank word also hides the clear icon.
        assertFalse(s.findViewById(R.id.search_clear_iv).isShown());
        type(s, R.id.property_search_et, "火星基地"); // no area: the map's POI search, which finds nothing
        waitFor("no result", () -> shown("暂无搜索结果") != null);
    }

    @Test
    public void historyKeepsLastFivePicksOnePerPlace() {
        SearchHistoryDao dao = MyApplication.getInstance().getDaoSession().getSearchHistoryDao();
        for (int i = 1; i <= 6; i++) {
            SearchHistory h = new SearchHistory();
            h.setTradingAreaName("地点" + i);
            // Rows 1 to 5 get distinct latitudes, while row 6 sits at 武林广场's spot, so picking 武林广场
            // should replace 地点6 rather than add a seventh place.
            h.setLatitude(i == 6 ? "30.2765" : "30.1" + i); // 地点6 stands where 武林广场 is
            h.setLongitude("120.1644");
            dao.insert(h);
        }
        PropertySearchActivity s = launch(PropertySearchActivity.class);
        type(s, R.id.property_search_et, "武林");
        waitFor("result", () -> shown("武林广场") != null);
        tap("武林广场");
        assertTrue(s.isFinishing());
        // A fresh launch reads the history again. It now has six rows (地点1 to 地点5 plus 武林广场, with
        // 地点6 dropped as the same place), of which only the five newest are listed, so 地点2 shows
        // and 地点1 does not.
        View h = launch(PropertySearchActivity.class).findViewById(R.id.history_ll);
        assertNotNull(shownIn(h, "地点2"));
        assertNull(shownIn(h, "地点1"));
        assertNull(shownIn(h, "地点6"));
        ((View) shownIn(h, "武林广场").getParent()).findViewById(R.id.delete_history_iv).performClick();
        // idleFor(0) runs the delete's queued main-looper work before the view is checked.
        idleFor(0);
        assertNull(shownIn(h, "武林广场"));
        // Six rows before the delete leave five, so the delete removes just the one row.
        assertEquals(5, dao.count());
        tap("清除历史记录");
        assertNotNull(shown("暂无历史记录"));
        // Clearing empties the table, not only the list.
        assertEquals(0, dao.count());
    }
}
