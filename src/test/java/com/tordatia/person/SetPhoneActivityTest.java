/*
 * Tests changing the account's phone number with an SMS code. Before each test the server holds
 * user MOBILE. A successful change must show on the profile and move the account to NEW with the
 * name kept. A malformed number, a taken number or a wrong code only show a message in the result
 * bar and change nothing. The last test makes the code request fail after the page has already
 * been left.
 */
package com.tordatia.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SetPhoneActivityTest extends AppTestBase {
    /**
     * NEW is registered by no test before use, so requesting a code for it and moving to it can
     * succeed.
     */
    private static final String MOBILE = "13900000001", NEW = "13900000002";

    @Before
    public void addUser() {
        server.addUser(MOBILE, "123456", "小明", 0);
    }

    @Test
    public void newNumberByCodeComesBackToProfile() {
        click(login(MOBILE, "123456"), R.id.flayout_avatar);
        PersonInfoActivity person = next(PersonInfoActivity.class);
        click(person, R.id.person_phone_ll);
        SetPhoneActivity phone = next(SetPhoneActivity.class);
        type(phone, R.id.register_phone_et, NEW);
        click(phone, R.id.verification_tv);
        waitFor("sms code", () -> server.smsCode(NEW) != null);
        type(phone, R.id.register_verify_et, server.smsCode(NEW));
        click(phone, R.id.register_tv);
        waitFor("changed", phone::isFinishing);
        assertEquals(NEW, text(person, R.id.person_phone_tv));
        // The server must now find the account under NEW with the same user name.
        assertEquals("小明", server.user(NEW).getString("userName"));
    }

    @Test
    public void badNumberTakenNumberAndWrongCodeShowInTheBar() {
        server.addUser("13900000003", "123456", "小红", 0);
        login(MOBILE, "123456");
        SetPhoneActivity phone = launch(SetPhoneActivity.class);
        // Seven digits are rejected on the device: the message appears right after the click, and
        // the server records no code.
        type(phone, R.id.register_phone_et, "1390000");
        click(phone, R.id.verification_tv);
        assertEquals("手机号码有误", text(phone, R.id.regist_result_tv));
        assertNull(server.smsCode("1390000"));

        type(phone, R.id.register_phone_et, "13900000003");
        click(phone, R.id.verification_tv);
        waitFor("taken", () -> "该手机号已注册".equals(text(phone, R.id.regist_result_tv)));

        type(phone, R.id.register_phone_et, NEW);
        // No code was ever requested for NEW, so "123456" must be refused, leaving the page open
        // and no user under NEW.
        type(phone, R.id.register_verify_et, "123456");
        click(phone, R.id.register_tv);
        waitFor("wrong code", () -> "验证码错误".equals(text(phone, R.id.regist_result_tv)));
        assertFalse(phone.isFinishing());
        assertNull(server.user(NEW));
    }

    // 取验证码后离开页面，随后请求因断网失败：页面已放下倒计时，失败不再碰它
    @Test
    public void networkErrorAfterLeavingIsDropped() {
        // Points the app at a local port where nothing answers, so the code request fails.
        System.setProperty("sharedpower.server", "http://127.0.0.1:1");
        // Built directly with no login or profile screen, since only the late failure matters
        // here.
        ActivityController<SetPhoneActivity> page = Robolectric.buildActivity(SetPhoneActivity.class).setup();
        type(page.get(), R.id.register_phone_et, NEW);
        page.get().findViewById(R.id.verification_tv).performClick();
        assertNull(leave(page));
    }
}
