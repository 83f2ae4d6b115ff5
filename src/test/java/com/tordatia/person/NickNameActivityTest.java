/*
 * Checks the nickname editor. A saved name is trimmed, stored on the server and shown on the
 * profile screen that opened the editor. Input is cut at 15 characters with a toast, and the save
 * button is enabled only while the text is not blank.
 */
package com.tordatia.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NickNameActivityTest extends AppTestBase {

    @Test
    public void savedNicknameComesBackToProfile() {
        server.addUser("13900000001", "123456", "小明", 0);
        click(login("13900000001", "123456"), R.id.flayout_avatar);
        PersonInfoActivity person = next(PersonInfoActivity.class);
        click(person, R.id.person_nickname_ll);
        NickNameActivity nick = next(NickNameActivity.class);
        assertEquals("小明", text(nick, R.id.modify_nick_name_et));
        // The leading and trailing spaces must be gone both on the profile and in the server's
        // userName, so saving trims the input.
        type(nick, R.id.modify_nick_name_et, "  大明 ");
        click(nick, R.id.modify_nick_tv);
        waitFor("saved", nick::isFinishing);
        assertEquals("大明", text(person, R.id.person_nick_name_tv));
        assertEquals("大明", server.user("13900000001").getString("userName"));
    }

    @Test
    public void longNameIsCutAndBlankNameCannotBeSaved() {
        // Launched directly with an empty field, where the save button starts disabled.
        NickNameActivity nick = launch(NickNameActivity.class);
        assertFalse(nick.findViewById(R.id.modify_nick_tv).isEnabled());
        // 18 characters typed; the first 15 (ten Chinese characters plus "abcde") are kept and the
        // length toast is shown.
        type(nick, R.id.modify_nick_name_et, "一二三四五六七八九十abcdefgh");
        assertEquals("一二三四五六七八九十abcde", text(nick, R.id.modify_nick_name_et));
        assertEquals("昵称不能超过15个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(nick.findViewById(R.id.modify_nick_tv).isEnabled());
        // Three spaces disable saving, so blankness is judged after trimming.
        type(nick, R.id.modify_nick_name_et, "   ");
        assertFalse(nick.findViewById(R.id.modify_nick_tv).isEnabled());
    }
}
