/*
 * Tests the fault report: picking one of five fault types, typing or scanning a socket number, and
 * sending it with a memo, then reading the server's stored reports. selected finds the chosen type
 * by its text colour and fails when two are highlighted. The number goes through length checks
 * before the server is asked, and a refused report leaves the screen open and nothing stored.
 */
package com.tordatia.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;

import org.junit.Before;
import org.junit.Test;

/** The fault report, typed or scanned socket code. */
public class CoverageActivityTest extends AppTestBase {
    /**
     * The five fault-type views in screen order; position i is sent as faultType i + 1.
     */
    private static final int[] TYPES = {R.id.not_charged_tv, R.id.qr_code_damage_tv, R.id.code_damage_tv, R.id.socket_is_damage_tv, R.id.other_question_tv};
    private MainActivity main;

    @Before
    public void logIn() {
        server.addUser("13900000004", "secret1", "小李", 0);
        main = login("13900000004", "secret1");
    }

    private int selected(CoverageActivity a) {
        // A type counts as chosen when its text has the color_ea5519 colour; -1 means none is.
        int n = -1, red = a.getResources().getColor(R.color.color_ea5519);
        for (int i = 0; i < TYPES.length; i++)
            if (((TextView) a.findViewById(TYPES[i])).getCurrentTextColor() == red) {
                assertEquals("one type at a time", -1, n);
                n = i;
            }
        return n;
    }

    @Test
    public void reportSendsCodeTypeAndMemoAndCloses() {
        click(main, R.id.btn_coverage);
        CoverageActivity report = next(CoverageActivity.class);
        // The first type is chosen when the screen opens.
        assertEquals(0, selected(report));
        click(report, R.id.code_damage_tv);
        assertEquals(2, selected(report));
        type(report, R.id.coverage_qr_code_et, "860001");
        type(report, R.id.coverage_memo_et, "编号看不清");
        click(report, R.id.coverage_submit_btn);
        waitFor("report sent", report::isFinishing);
        JSONObject r = server.reports().get(0);
        assertEquals("860001", r.getString("deviceCode"));
        // Position 2 (code damage) is sent as faultType "3".
        assertEquals("3", r.getString("faultType"));
        assertEquals("编号看不清", r.getString("memo"));
    }

    @Test
    public void codeLengthRulesAndServerRefusal() {
        CoverageActivity report = launch(CoverageActivity.class);
        click(report, R.id.coverage_submit_btn);
        waitForToast("请输入插座编号");
        type(report, R.id.coverage_qr_code_et, "86000");
        click(report, R.id.coverage_submit_btn);
        // Five digits is below the 6-digit minimum.
        waitForToast("插座编号最少输入6位数");
        type(report, R.id.coverage_qr_code_et, "123456789012345");
        // Typing 15 digits keeps the first 12 and shows the 12-digit maximum message; those 12
        // then pass the length checks but match no socket, so the server refuses them.
        assertEquals("123456789012", text(report, R.id.coverage_qr_code_et));
        waitForToast("插座编号最多输入12位数");
        click(report, R.id.coverage_submit_btn);
        waitForToast("插座不存在");
        assertFalse(report.isFinishing());
        assertTrue(server.reports().isEmpty());
    }

    @Test
    public void scannedCodeFillsTheField() {
        CoverageActivity report = launch(CoverageActivity.class);
        // A scan with the number under c is refused and the scan screen stays open; with b, it
        // closes and the number fills the field.
        System.setProperty("sharedpower.camera", "http://x/?c=860003");
        click(report, R.id.scan_coverage_iv);
        ScanCoverageActivity bad = next(ScanCoverageActivity.class);
        waitForToast("二维码格式错误");
        assertFalse(bad.isFinishing());
        System.setProperty("sharedpower.camera", "http://x/?b=860003");
        click(report, R.id.scan_coverage_iv);
        ScanCoverageActivity scan = next(ScanCoverageActivity.class);
        waitFor("scan", scan::isFinishing);
        assertEquals("860003", text(report, R.id.coverage_qr_code_et));
    }
}
