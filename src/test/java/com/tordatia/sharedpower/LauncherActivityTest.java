/*
 * Tests of the start-up path. With no saved account, the splash opens login. With a saved login,
 * the app fetches the launch ad and keeps showing the last saved ad when the ad service cannot be
 * reached. If the old token is refused it logs in again with the stored password, and if that
 * fails it opens login. startApp launches the splash and idles past its delay, while restartServer
 * replaces the server with a fresh one, dropping the old sessions, and points the server property
 * at it.
 */
package com.tordatia.sharedpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tordatia.AppTestBase;
import com.tordatia.LauncherAdActivity;
import com.tordatia.login.LoginActivity;
import com.tordatia.standin.StandInServer;

import org.junit.Test;

public class LauncherActivityTest extends AppTestBase {
    private static final String MOBILE = "13800000001", PWD = "secret1";

    @Test
    public void noSavedAccountOpensLoginAfterSplash() {
        launch(LauncherActivity.class);
        // Idling 3.1 s of clock takes the splash past its wait, so the next activity has been
        // started.
        idleFor(3100);
        LoginActivity login = next(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.user_name_et));
    }

    @Test
    public void savedTokenShowsLaunchAdAndKeepsItForAnUnreachableAdService() {
        server.addUser(MOBILE, PWD, "小王", 0);
        login(MOBILE, PWD);
        startApp();
        assertEquals("充电送好礼", text(next(LauncherAdActivity.class), R.id.ad_name_tv));
        // 下次启动时连不上广告服务：展示上次保存的广告
        server.stop();
        startApp();
        assertEquals("充电送好礼", text(next(LauncherAdActivity.class), R.id.ad_name_tv));
    }

    @Test
    public void refusedAdReLogsInWithStoredPassword() {
        server.addUser(MOBILE, PWD, "小王", 0);
        login(MOBILE, PWD);
        restartServer().addUser(MOBILE, PWD, "小王", 8); // 会话已失效，广告服务拒绝旧 token
        startApp();
        MainActivity main = next(MainActivity.class);
        // The balance of 8, set only on the new server, shows that the main screen holds data
        // fetched after the fresh login.
        assertEquals("¥8.0", text(main, R.id.wallet_money_tv));
    }

    @Test
    public void failedReLoginOpensLogin() {
        server.addUser(MOBILE, PWD, "小王", 0);
        login(MOBILE, PWD);
        restartServer().addUser(MOBILE, "changed1", "小王", 0); // 密码已在别处修改
        startApp();
        next(LoginActivity.class);
        server.stop(); // 服务器连不上，又无保存的广告
        startApp();
        next(LoginActivity.class);
    }

    private void startApp() {
        launch(LauncherActivity.class);
        // Same 3.1 s wait as the first test, so next() finds the screen the splash handed over to.
        idleFor(3100);
    }

    private StandInServer restartServer() {
        server.stop();
        server = StandInServer.start();
        // The new server has its own origin, so the property must be reset or requests would keep
        // going to the stopped one.
        System.setProperty("sharedpower.server", server.origin());
        return server;
    }
}
