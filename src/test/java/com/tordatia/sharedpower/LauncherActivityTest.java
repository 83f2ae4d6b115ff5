package com.tordatia.sharedpower;

import static org.junit.Assert.assertNotNull;

import com.tordatia.AppTestBase;
import com.tordatia.login.LoginActivity;

import org.junit.Test;

public class LauncherActivityTest extends AppTestBase {

    @Test
    public void noSavedAccountOpensLoginAfterSplash() {
        launch(LauncherActivity.class);
        idleFor(3100);
        LoginActivity login = next(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.user_name_et));
    }
}
