/*
 * Drives the launch-ad screen through the app's real start: a saved login, the launcher's wait,
 * then the ad screen, whose skip button, image tap and countdown each lead on to the map.
 * startToAd is the shared setup for the first two tests. The third test builds the ad screen
 * straight from an Intent carrying an AdBean, so the countdown is read from its first value.
 */
package com.tordatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tordatia.bean.AdBean;
import com.tordatia.chargingprocess.PublicHTMLActivity;
import com.tordatia.sharedpower.LauncherActivity;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LauncherAdActivityTest extends AppTestBase {

    /** Logged in before, the app starts again and shows its launch ad. */
    private LauncherAdActivity startToAd() {
        server.addUser("13800000001", "secret1", "小王", 0);
        login("13800000001", "secret1");
        launch(LauncherActivity.class);
        // 3100 ms covers the launcher's 3 s wait with a small margin, so the ad screen has been
        // asked for by the time next looks.
        idleFor(3100);
        return next(LauncherAdActivity.class);
    }

    @Test
    public void adShowsNameAndIconAndSkipGoesToMap() {
        final LauncherAdActivity ad = startToAd();
        assertEquals("充电送好礼", text(ad, R.id.ad_name_tv));
        // The icon arrives asynchronously, so the test polls for a drawable rather than checking
        // once.
        waitFor("icon", () -> ((ImageView) ad.findViewById(R.id.ad_iv)).getDrawable() != null);
        click(ad, R.id.skip_tv);
        next(MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void tapOpensItsLinkAboveTheMap() {
        LauncherAdActivity ad = startToAd();
        click(ad, R.id.ad_iv);
        PublicHTMLActivity page = next(PublicHTMLActivity.class);
        // 地图在活动页之下（先于它记下）
        Intent below = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), below.getComponent().getClassName());
        assertEquals("充电送好礼", text(page, R.id.app_top_title));
        WebView web = (WebView) page.findViewById(R.id.charge_description_wv);
        // The expected URL is built from the server origin, so the check holds whatever address
        // the server was given.
        assertEquals(server.origin() + "/files/ad.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void countdownGoesToMapAfterThreeSeconds() {
        AdBean bean = new AdBean();
        bean.setCampaignName("充电送好礼");
        LauncherAdActivity ad = launch(LauncherAdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LauncherAdActivity.class).putExtra("adBean", bean));
        // Countdown trace: "3" at start, "2" after 1000 ms, and after 2000 ms more (3 s in all)
        // the map has been started and the ad screen is finishing.
        assertEquals("跳过 3", text(ad, R.id.skip_tv));
        idleFor(1000);
        assertEquals("跳过 2", text(ad, R.id.skip_tv));
        idleFor(2000);
        next(MainActivity.class);
        assertTrue(ad.isFinishing());
    }
}
