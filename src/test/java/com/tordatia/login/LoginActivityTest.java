/*
 * Tests logging in from the login screen: the right password opens the map with the user's name
 * and balance, a wrong password or a stopped server shows why, the Done key logs in like the
 * button, and an empty field or missing network is refused. MOBILE is the one number used; each
 * test creates its user on the server first. The login helper from AppTestBase returns the map
 * after a successful login.
 */
package com.tordatia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;
import com.tordatia.utils.AccountUtils;
import com.tordatia.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {
    private static final String MOBILE = "13800000001";

    @Test
    public void rightPasswordOpensMapWithNameAndBalance() {
        server.addUser(MOBILE, "secret1", "小王", 12.5);
        MainActivity main = login(MOBILE, "secret1");
        assertEquals("小王", text(main, R.id.user_name_tv));
        // A balance of 12.5 shows as "¥12.5".
        assertEquals("¥12.5", text(main, R.id.wallet_money_tv));
        // 密码不以明文保存；下次登录页带出手机号
        String stored = SharedPreferenceUtils.getPreference(main, "account_pre", "account_key", "");
        // The saved account string must not contain the password as typed, yet AccountUtils still
        // returns it, so it is stored in a form that is turned back on reading.
        assertFalse(stored.contains("secret1"));
        assertEquals("secret1", AccountUtils.getLoginAccount(main).getPassword());
        // A new login screen comes pre-filled with the last number used.
        assertEquals(MOBILE, text(launch(LoginActivity.class), R.id.user_name_et));
    }

    @Test
    public void failedLoginShowsWhy() {
        server.addUser(MOBILE, "secret1", "小王", 0);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.user_name_et, MOBILE);
        type(login, R.id.user_pwd_et, "secret2");
        click(login, R.id.login_tv);
        waitForToast("密码错误");
        // A refused login saves no account.
        assertNull(AccountUtils.getLoginAccount(login));
        // 服务器连不上
        server.stop();
        click(login, R.id.login_tv);
        // With the server stopped, the same click shows the network-interrupted message and starts
        // no screen.
        waitForToast("网络中断，请检查您的网络状态");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void doneOnPasswordLogsInAsTheButton() {
        server.addUser(MOBILE, "secret1", "小王", 0);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.user_name_et, MOBILE);
        type(login, R.id.user_pwd_et, "secret2");
        ((EditText) login.findViewById(R.id.user_pwd_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForToast("密码错误");
        type(login, R.id.user_pwd_et, "secret1");
        ((EditText) login.findViewById(R.id.user_pwd_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("小王", text(next(MainActivity.class), R.id.user_name_tv));
    }

    @Test
    public void emptyFieldOrNoNetworkIsRefusedWithoutRequest() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.user_pwd_et, "secret1");
        click(login, R.id.login_tv);
        // The toast is read straight after the click, so this check runs before any network step.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_name_et, MOBILE);
        // A password of spaces counts as empty.
        type(login, R.id.user_pwd_et, "   ");
        click(login, R.id.login_tv);
        assertEquals("用户密码不能为空", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no network and refuses before sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(login, R.id.user_pwd_et, "secret1");
        click(login, R.id.login_tv);
        assertEquals("当前无网络，连网后再重试", ShadowToast.getTextOfLatestToast());
        // 没有发出请求：加载框从未出现
        assertNull(ShadowDialog.getLatestDialog());
    }
}
