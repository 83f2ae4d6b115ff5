/*
 * Locks a socket from a scanned QR text or a typed number, then checks the lock on the server and
 * the LockResponse handed to the billing-mode screen. The scanned text is set through the
 * sharedpower.camera system property before the scan screen opens. logIn creates the user and logs
 * in before each test.
 */
package com.tordatia.chargingprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordatia.AppTestBase;
import com.tordatia.bean.LockResponse;
import com.tordatia.packages.ThreeModelPackagesActivity;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;

import org.junit.Before;
import org.junit.Test;

/** Scan a socket's QR code, or type its number, to lock it. */
public class ScanActivityTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void logIn() {
        server.addUser("13900000001", "secret1", "小明", 10);
        main = login("13900000001", "secret1");
    }

    @Test
    public void scannedCodeLocksSocketAndOpensBillingModes() {
        // The socket number is read from the b parameter of the scanned URL; socket 860001 gives
        // lock type "0".
        System.setProperty("sharedpower.camera", "http://x/?b=860001");
        click(main, R.id.rl_scan);
        next(ScanActivity.class);
        ThreeModelPackagesActivity modes = next(ThreeModelPackagesActivity.class);
        assertTrue(server.isLocked("860001"));
        LockResponse lock = (LockResponse) modes.getIntent().getSerializableExtra("lockResponse");
        assertEquals("860001", lock.getDeviceCode());
        assertEquals("0", lock.getType());
    }

    @Test
    public void textWithoutCodeIsRefused() {
        // The number under c instead of b is refused with a format message, and nothing is locked.
        System.setProperty("sharedpower.camera", "http://x/?c=860001");
        launch(ScanActivity.class);
        waitForToast("二维码格式错误");
        assertFalse(server.isLocked("860001"));
    }

    @Test
    public void typedCodeLocksSocketAndOpensBillingModes() {
        ScanActivity scan = launch(ScanActivity.class);
        click(scan, R.id.btn_input);
        InputQrActivity input = next(InputQrActivity.class);
        type(input, R.id.et_deviceCode, "860002");
        click(input, R.id.btn_right);
        ThreeModelPackagesActivity modes = next(ThreeModelPackagesActivity.class);
        assertTrue(server.isLocked("860002"));
        // Socket 860002 gives type "1", so the type comes from the socket, not from how it was
        // entered.
        assertEquals("1", ((LockResponse) modes.getIntent().getSerializableExtra("lockResponse")).getType());
    }

    @Test
    public void emptyOrUnknownCodeShowsMessage() {
        InputQrActivity input = launch(InputQrActivity.class);
        // An empty field gets its message before any lock; the unknown number 999999 then gets the
        // "socket does not exist" message and the screen stays open.
        click(input, R.id.btn_right);
        waitForToast("请输入插座编号");
        type(input, R.id.et_deviceCode, "999999");
        click(input, R.id.btn_right);
        waitForToast("插座不存在");
        assertFalse(input.isFinishing());
    }
}
