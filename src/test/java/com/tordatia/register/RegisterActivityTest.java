/*
 * Tests sign-up by SMS code. A valid code leads to the password screen titled for setting a
 * password, and then to the main screen with a default name. The code button is enabled only for
 * an 11-character number and counts down 120 seconds after a code is sent. Refused numbers and
 * codes show their message in the result bar. requestCode() asks for a code and polls the server
 * until it has one, and waitForResult() polls the result bar for an expected message.
 */
package com.tordatia.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.tordatia.AppTestBase;
import com.tordatia.login.LoginActivity;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RegisterActivityTest extends AppTestBase {
    /**
     * The default name expected later, "用户1234", uses this number's last four digits.
     */
    private static final String MOBILE = "13900001234";

    private RegisterActivity openRegister() {
        click(launch(LoginActivity.class), R.id.register_tv);
        return next(RegisterActivity.class);
    }

    /** Asks for a code for the mobile and waits until the stand-in's SMS gateway has sent it. */
    private String requestCode(RegisterActivity reg, final String mobile) {
        type(reg, R.id.register_phone_et, mobile);
        click(reg, R.id.verification_tv);
        // The code is sent asynchronously, so its arrival on the server is polled before it is
        // read.
        waitFor("SMS code", () -> server.smsCode(mobile) != null);
        return server.smsCode(mobile);
    }

    private void waitForResult(final RegisterActivity reg, final String message) {
        waitFor(message, () -> message.equals(text(reg, R.id.regist_result_tv)));
    }

    @Test
    public void newUserRegistersAndIsLoggedIn() {
        RegisterActivity reg = openRegister();
        // Ten digits keep the code button disabled.
        type(reg, R.id.register_phone_et, "1390000123");
        assertFalse(reg.findViewById(R.id.verification_tv).isEnabled());
        type(reg, R.id.register_verify_et, requestCode(reg, MOBILE));
        click(reg, R.id.register_tv);
        SetPwdActivity set = next(SetPwdActivity.class);
        assertEquals("设置密码", text(set, R.id.app_top_title));
        type(set, R.id.register_pwd_et, "abc123");
        type(set, R.id.register_again_pwd_et, "abc123");
        click(set, R.id.register_result_tv);
        MainActivity main = next(MainActivity.class);
        assertEquals("用户1234", text(main, R.id.user_name_tv));
        // The server stores the password exactly as typed.
        assertEquals("abc123", server.user(MOBILE).getString("password"));
    }

    @Test
    public void codeButtonFollowsTheNumber() {
        RegisterActivity reg = openRegister();
        View codeTv = reg.findViewById(R.id.verification_tv), clear = reg.findViewById(R.id.clear_iv);
        type(reg, R.id.register_phone_et, MOBILE);
        assertTrue(codeTv.isEnabled());
        // Twelve digits disable the button again; only 11 enable it.
        type(reg, R.id.register_phone_et, MOBILE + "5");
        assertFalse(codeTv.isEnabled());
        type(reg, R.id.register_phone_et, MOBILE);
        click(reg, R.id.clear_iv);
        assertEquals("", text(reg, R.id.register_phone_et));
        assertFalse(codeTv.isEnabled());
        // Clearing empties the field, disables the code button and hides the clear icon itself.
        assertEquals(View.GONE, clear.getVisibility());
        // 注册按钮要手机号和验证码都填了
        type(reg, R.id.register_verify_et, "123456");
        assertFalse(reg.findViewById(R.id.register_tv).isEnabled());
        requestCode(reg, MOBILE);
        assertTrue(reg.findViewById(R.id.register_tv).isEnabled());
        // 发出验证码后 120 秒内不能再取（第一次跳动前时钟可能已走了几毫秒）
        String countdown = text(reg, R.id.verification_tv);
        assertTrue(countdown, countdown.matches("(120|119)s后重新获取"));
        assertFalse(codeTv.isEnabled());
        // After 120 idle seconds the countdown must be over and the button usable again.
        idleFor(120000);
        assertEquals("获取验证码", text(reg, R.id.verification_tv));
        assertTrue(codeTv.isEnabled());
    }

    @Test
    public void refusedNumberOrCodeShowsItsMessage() {
        server.addUser("13900009999", "abc123", "老用户", 0);
        RegisterActivity reg = openRegister();
        type(reg, R.id.register_phone_et, "1390000abcd");
        click(reg, R.id.verification_tv);
        // A number with letters is refused on the device, so the message is there right after the
        // click.
        assertEquals("手机号码有误", text(reg, R.id.regist_result_tv));
        type(reg, R.id.register_phone_et, "13900009999");
        click(reg, R.id.verification_tv);
        waitForResult(reg, "该手机号已注册");
        // The refused request leaves the button reset and enabled, with no countdown.
        assertEquals("获取验证码", text(reg, R.id.verification_tv));
        assertTrue(reg.findViewById(R.id.verification_tv).isEnabled());
        String code = requestCode(reg, MOBILE);
        // Types a code that is sure to differ from the one sent.
        type(reg, R.id.register_verify_et, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.register_tv);
        waitForResult(reg, "验证码错误");
        assertFalse(reg.isFinishing());
    }

    // 离开页面后验证码的回答才到（号码已注册）：页面已放下倒计时，回答不再碰它
    @Test
    public void answerAfterLeavingIsDropped() {
        server.addUser("13900009999", "abc123", "老用户", 0);
        // Built directly without the login screen. The number is already registered, so the reply
        // is a refusal that arrives after the page is left.
        ActivityController<RegisterActivity> page = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(page.get(), R.id.register_phone_et, "13900009999");
        page.get().findViewById(R.id.verification_tv).performClick();
        assertNull(leave(page));
    }

    @Test
    public void userProtocolOpensAgreementPage() {
        click(openRegister(), R.id.user_protocol_tv);
        UserProtocolActivity page = next(UserProtocolActivity.class);
        assertEquals("用户协议", text(page, R.id.app_top_title));
        // Only checks that the agreement page loaded some URL into its WebView.
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.user_protocol_wv)).getLastLoadedUrl());
    }
}
