/*
 * Tests the update check the map runs when the server reports a version code one above the
 * build's: the offer dialog, a download whose progress is broadcast, and the install intent that
 * follows. setLatestVersion's second argument picks the dialog: "0" offers a way to wait, "1"
 * offers only exit or update. Dialogs are found and tapped by their text through
 * MainActivityTest's shown and tap helpers. Both update paths end with the map finishing.
 */
package com.tordatia.autoupdate;

import static com.tordatia.sharedpower.MainActivityTest.shown;
import static com.tordatia.sharedpower.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.BuildConfig;
import com.tordatia.sharedpower.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The update check on the map: offer, download with progress, install; a forced one closes the map. */
public class AutoUpdateManagerTest extends AppTestBase {

    @Test
    public void newerVersionDownloadsWithProgressAndInstalls() {
        final List<Integer> progress = new ArrayList<>();
        // The receiver is registered before the map launches, so it records every progress
        // broadcast from the first 0 onward.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                progress.add(i.getIntExtra("update_progress", -1));
            }
        }, new IntentFilter("mandatory_updating_action"));
        server.setLatestVersion(BuildConfig.VERSION_CODE + 1, "0");
        final MainActivity a = launch(MainActivity.class);
        waitFor("offer", () -> shown("立即更新") != null);
        assertNotNull(shown("发现新版本 1.10"));
        tap("立即更新");
        waitFor("installed, map closed at 100", () -> a.isFinishing());
        Intent install;
        while (!Intent.ACTION_VIEW.equals((install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getAction())) ;
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file in the cache directory must hold all 65536 bytes.
        assertEquals(65536, new File(a.getCacheDir(), "shared-power.apk").length());
        assertEquals(0, (int) progress.get(0));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // More than three readings prove steps in between 0 and 100; the list itself is the
        // failure message.
        assertTrue(progress.toString(), progress.size() > 3);
    }

    @Test
    public void forcedUpdateClosesMapOptionalOneCanWait() {
        server.setLatestVersion(BuildConfig.VERSION_CODE + 1, "0");
        final MainActivity a = launch(MainActivity.class);
        waitFor("offer", () -> shown("以后再说") != null);
        tap("以后再说");
        assertFalse(a.isFinishing());
        // With the flag set to "1", exit closes the map, and a fresh map's update button downloads
        // and installs, which closes it as well.
        server.setLatestVersion(BuildConfig.VERSION_CODE + 1, "1");
        final MainActivity b = launch(MainActivity.class);
        waitFor("forced offer", () -> shown("退出") != null);
        tap("退出");
        assertTrue(b.isFinishing());
        final MainActivity c = launch(MainActivity.class);
        waitFor("forced offer", () -> shown("退出") != null);
        tap("立即更新");
        waitFor("installed and closed", () -> c.isFinishing());
    }
}
