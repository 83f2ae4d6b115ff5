/*
 * Binds a PLC number to a logged-in account from the settings screen, then checks the success
 * screen, the server's record and what the next visit shows. logIn creates the user and logs in
 * before each test.
 */
package com.tordatia.bindsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;

import org.junit.Before;
import org.junit.Test;

public class BindSettingActivityTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void logIn() {
        server.addUser("13900000001", "123456", "小明", 10);
        main = login("13900000001", "123456");
    }

    @Test
    public void bindPlcOpensSuccessAndNextVisitShowsIt() {
        click(main, R.id.setting_ll);
        BindSettingActivity bind = next(BindSettingActivity.class);
        // Before any binding, the row that shows a bound number is hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.bind_plc_ll).getVisibility());
        // The spaces around the number must be trimmed before sending, since both the success
        // screen and the server record hold "PLC0042" bare.
        type(bind, R.id.bing_plc_et, " PLC0042 ");
        click(bind, R.id.once_bind_tv);
        BindSuccessActivity ok = next(BindSuccessActivity.class);
        assertEquals("PLC0042", text(ok, R.id.plc_tv));
        assertEquals("PLC0042", server.user("13900000001").getString("plcId"));
        click(ok, R.id.plc_definite_tv);

        // 再次进入：显示已绑定的编号（账号在后台刷新）
        waitFor("account refreshed", () -> "PLC0042".equals(AccountUtils.getLoginAccount(main).getPlcId()));
        click(main, R.id.setting_ll);
        bind = next(BindSettingActivity.class);
        // Once bound, the entry row is hidden and the bound number is shown in its place.
        assertEquals(View.GONE, bind.findViewById(R.id.unbind_plc_ll).getVisibility());
        assertEquals("PLC0042", text(bind, R.id.bind_plc_tv));
    }

    @Test
    public void blankIdShowsServerMessageAndStays() {
        BindSettingActivity bind = launch(BindSettingActivity.class);
        // A value of spaces alone is refused: a toast appears, the screen stays open and the
        // server's plcId stays the empty string.
        type(bind, R.id.bing_plc_et, "  ");
        click(bind, R.id.once_bind_tv);
        waitForToast("请输入PLC编号");
        assertFalse(bind.isFinishing());
        assertEquals("", server.user("13900000001").getString("plcId"));
    }
}
