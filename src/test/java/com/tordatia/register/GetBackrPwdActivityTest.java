/*
 * Tests password recovery, reached from the login screen's forgot-password link. A correct SMS
 * code leads to the password screen titled for a reset, after which only the new password logs in.
 * An unregistered number gets a message and no countdown. A reply that arrives after the page is
 * left must be dropped.
 */
package com.tordatia.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tordatia.AppTestBase;
import com.tordatia.login.LoginActivity;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GetBackrPwdActivityTest extends AppTestBase {
    private static final String MOBILE = "13800000001";

    private GetBackrPwdActivity openGetBack() {
        click(launch(LoginActivity.class), R.id.forget_pwd_tv);
        // The recovery screen must be the one started from the login link.
        return next(GetBackrPwdActivity.class);
    }

    @Test
    public void codeResetsPasswordAndOnlyTheNewOneLogsIn() {
        server.addUser(MOBILE, "oldpw1", "小王", 0);
        GetBackrPwdActivity back = openGetBack();
        type(back, R.id.register_phone_et, MOBILE);
        click(back, R.id.verification_tv);
        waitFor("SMS code", () -> server.smsCode(MOBILE) != null);
        type(back, R.id.register_verify_et, server.smsCode(MOBILE));
        click(back, R.id.register_tv);
        SetPwdActivity set = next(SetPwdActivity.class);
        assertEquals("重置密码", text(set, R.id.app_top_title));
        type(set, R.id.register_pwd_et, "newpw1");
        type(set, R.id.register_again_pwd_et, "newpw1");
        click(set, R.id.register_result_tv);
        // Setting the new password goes straight to the main screen.
        next(MainActivity.class);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.user_pwd_et, "oldpw1");
        click(login, R.id.login_tv);
        // The old password is refused with a toast.
        waitForToast("密码错误");
        // Logging in with the new password must reach the main screen showing the user's name.
        assertEquals("小王", text(login(MOBILE, "newpw1"), R.id.user_name_tv));
    }

    @Test
    public void unregisteredNumberGetsNoCode() {
        GetBackrPwdActivity back = openGetBack();
        type(back, R.id.register_phone_et, MOBILE);
        click(back, R.id.verification_tv);
        waitFor("message", () -> "该用户不存在".equals(text(back, R.id.regist_result_tv)));
        // The button is back to its idle text, so no countdown was started for the refused number.
        assertEquals("获取验证码", text(back, R.id.verification_tv));
    }

    // 离开页面后验证码的回答（该用户不存在）才到：页面已放下倒计时，回答不再碰它
    @Test
    public void answerAfterLeavingIsDropped() {
        // Built directly without the login screen; the registered user is absent, so the code
        // request is refused.
        ActivityController<GetBackrPwdActivity> page = Robolectric.buildActivity(GetBackrPwdActivity.class).setup();
        type(page.get(), R.id.register_phone_et, MOBILE);
        page.get().findViewById(R.id.verification_tv).performClick();
        assertNull(leave(page));
    }
}
