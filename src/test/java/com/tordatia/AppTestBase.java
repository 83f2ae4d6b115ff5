package com.tordatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tordatia.login.LoginActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Starts the stand-in server for each test and points the app at it; helpers to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
        System.setProperty("sharedpower.server", server.origin());
    }

    /** support-v4's FileProvider caches each authority's folders statically; Robolectric gives each test new ones. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        System.clearProperty("sharedpower.server");
        System.clearProperty("sharedpower.camera"); // the scanner stand-in's code, set by scan tests
        server.stop();
    }

    /** Idles the main looper (network answers arrive there) until the condition holds, for 10 s at most. */
    protected void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper's clock run on, as time passing on the device. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits until the app starts an activity of that class, and starts it from the app's intent. */
    protected <T extends Activity> T next(final Class<T> cls) {
        return launch(cls, nextIntent(cls));
    }

    /** Waits until the app starts an activity of that class, and returns the app's intent for it. */
    protected Intent nextIntent(final Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Waits until a toast with that text shows. */
    protected void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs the user in through the app's own login screen and returns the map it opens. */
    protected com.tordatia.sharedpower.MainActivity login(String mobile, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.user_name_et, mobile);
        type(login, R.id.user_pwd_et, password);
        click(login, R.id.login_tv);
        return next(com.tordatia.sharedpower.MainActivity.class);
    }

    /** Types a socket number (the socket is locked) and returns the billing-mode screen once it has loaded. */
    protected com.tordatia.packages.ThreeModelPackagesActivity billingScreen(String code) {
        final int n = refreshes();
        com.tordatia.chargingprocess.InputQrActivity input = launch(com.tordatia.chargingprocess.InputQrActivity.class);
        type(input, R.id.et_deviceCode, code);
        click(input, R.id.btn_right);
        final com.tordatia.packages.ThreeModelPackagesActivity modes = next(com.tordatia.packages.ThreeModelPackagesActivity.class);
        // 页面打开时刷新账户，广播后重新加载一次：等两次都完成
        waitFor("billing info", () -> refreshes() > n && modes.findViewById(R.id.package_content_ll).getVisibility() == View.VISIBLE);
        // the first load may answer after the broadcast: let the second one arrive too
        settle();
        waitFor("billing info again", () -> modes.findViewById(R.id.package_content_ll).getVisibility() == View.VISIBLE);
        return modes;
    }

    /** Idles the main looper for 1 s of real time, so that answers still on their way arrive. */
    protected void settle() {
        final long t = System.currentTimeMillis();
        waitFor("a second", () -> System.currentTimeMillis() > t + 1000);
    }

    /** Leaves the page, lets the answers still on their way arrive and returns what they threw at the main thread (on a device: a crash). */
    protected Throwable leave(org.robolectric.android.controller.ActivityController<?> page) {
        final Throwable[] crash = {null};
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            page.pause().stop().destroy();
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20))
                shadowOf(Looper.getMainLooper()).idle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        return crash[0];
    }

    protected int refreshes() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("updata_user_refresh".equals(i.getAction())) n++;
        return n;
    }
}
