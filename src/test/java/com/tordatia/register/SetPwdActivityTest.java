/*
 * Drives the set-password screen and checks that it refuses bad passwords locally. The submit
 * control enables only once both fields hold text. A too-short password, a too-long one and a
 * mismatched repeat are each refused with a toast, and no dialog ever opens.
 */
package com.tordatia.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tordatia.AppTestBase;
import com.tordatia.sharedpower.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetPwdActivityTest extends AppTestBase {

    @Test
    public void passwordRulesAreCheckedBeforeAnyRequest() {
        // The screen gets its title, mobile and verify-code extras through an explicit intent
        // built here.
        SetPwdActivity set = launch(SetPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetPwdActivity.class)
                .putExtra("title", "设置密码").putExtra("mobile", "13900001234").putExtra("verifycode", "123456"));
        type(set, R.id.register_pwd_et, "abc12");
        // With only the first field filled, the submit text stays disabled; the repeat field must
        // also be non-empty before it enables.
        assertFalse(set.findViewById(R.id.register_result_tv).isEnabled());
        type(set, R.id.register_again_pwd_et, "abc12");
        assertTrue(set.findViewById(R.id.register_result_tv).isEnabled());
        click(set, R.id.register_result_tv);
        assertEquals("密码长度在6-20之间", ShadowToast.getTextOfLatestToast());
        // Twenty-one characters is one over the upper bound and gives the same message as the
        // five-character try, so the toast count proves a second toast was shown rather than the
        // first one read again.
        type(set, R.id.register_pwd_et, "abcdefghij0123456789x");
        type(set, R.id.register_again_pwd_et, "abcdefghij0123456789x");
        click(set, R.id.register_result_tv);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("密码长度在6-20之间", ShadowToast.getTextOfLatestToast());
        type(set, R.id.register_pwd_et, "abc123");
        type(set, R.id.register_again_pwd_et, "abc124");
        click(set, R.id.register_result_tv);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // A null latest dialog shows that none of the three refused attempts opened any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
