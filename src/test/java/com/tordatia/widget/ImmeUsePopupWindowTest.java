/*
 * Drives the pop-up use panel through a whole reservation. With no charge point set, tapping use
 * locks nothing. After a point is set, the panel shows its name, price, device count and distance,
 * and tapping use locks a device on the server and opens the reservation pop-up. Going on starts
 * the billing screen with the lock response, and the back key then raises a confirmation that
 * releases the lock and closes the pop-up.
 */
package com.tordatia.widget;

import static com.tordatia.sharedpower.MainActivityTest.M;
import static com.tordatia.sharedpower.MainActivityTest.PW;
import static com.tordatia.sharedpower.MainActivityTest.tap;
import static com.tordatia.sharedpower.MainActivityTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tordatia.AppTestBase;
import com.tordatia.bean.ChargePoint;
import com.tordatia.bean.LockResponse;
import com.tordatia.packages.ThreeModelPackagesActivity;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.MainActivityTest;
import com.tordatia.sharedpower.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The pop-up variants of the use and reservation panels. */
public class ImmeUsePopupWindowTest extends AppTestBase {

    @Test
    public void popupsReserveGoOnAndCancel() {
        server.addUser(M, PW, "小明", 12.5);
        MainActivityTest.onDevice();
        MainActivity a = login(M, PW);
        View anchor = a.findViewById(R.id.rl_mainbar);
        final ImmeUsePopupWindow w = new ImmeUsePopupWindow(anchor, a);
        w.getContentView().findViewById(R.id.btn_use).performClick(); // no point yet: nothing to lock
        w.setChargePoint(JSON.parseObject("{\"chargingPointId\":\"p2\",\"chargingPointName\":\"体育中心停车场充电站\","
                + "\"electricityBilling\":\"1.5\",\"deviceNum\":2}", ChargePoint.class));
        w.setDistance(1200);
        w.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        View u = w.getContentView();
        assertEquals("体育中心停车场充电站", textOf(u, R.id.tv_address));
        // Price, device count and distance are joined with spaces so one assertion covers all
        // three; the distance of 1200 is shown as 1200米.
        assertEquals("1.5 2个 1200米", textOf(u, R.id.tv_electricityBilling) + " " + textOf(u, R.id.tv_count) + " " + textOf(u, R.id.tv_distance));
        u.findViewById(R.id.btn_use).performClick();
        waitFor("reservation pop-up", () -> w.immeChargePopupWindow.isShowing());
        View c = w.immeChargePopupWindow.getContentView();
        assertEquals("870001", textOf(c, R.id.tv_devicecode));
        // The server has to hold the lock as soon as the reservation pop-up shows.
        assertTrue(server.isLocked("870001"));
        c.findViewById(R.id.btn_use).performClick();
        // The started screen is read from Robolectric's record of started intents, not by waiting
        // for it to open.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThreeModelPackagesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("870001", ((LockResponse) i.getSerializableExtra("lockResponse")).getDeviceCode());
        // true means the open pop-up took the back key and raised the prompt; after the release
        // and close it gives false.
        assertTrue(w.onKeyDown());
        tap("确定");
        waitFor("released", () -> !server.isLocked("870001") && !w.immeChargePopupWindow.isShowing());
        assertFalse(w.onKeyDown());
    }
}
