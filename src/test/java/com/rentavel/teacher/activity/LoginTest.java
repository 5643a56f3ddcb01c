/*
 * Drives the login screen against the stub server and checks what each login leaves behind: the
 * next screen's intent, the session values in ShareData, the toast on refusal, and the remembered
 * password across two starts of the screen. The inherited logIn helper is expected to return the
 * started intent, or null when no screen opens.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.utils.ShareData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the login screen through the stub server. */
public class LoginTest extends StubServerCase {

    @Test
    public void goodLoginStoresTheSessionAndOpensTheMainScreen() throws Exception {
        // A good login must leave a non-empty ukey plus the user's name, login type and class id
        // in ShareData.
        Intent next = logIn("zhangwei", "123456");
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShareData.getShareStringData("ukey").length() > 0);
        assertEquals("张伟", ShareData.getShareStringData("realName"));
        assertEquals(1, ShareData.getShareIntData("loginType"));
        assertEquals(101, ShareData.getShareIntData("classId"));
    }

    @Test
    public void refusedLoginsSayWhy() throws Exception {
        assertNull(logIn("zhangwei", "wrong"));
        assertEquals("请检查用户名或密码", ShadowToast.getTextOfLatestToast());

        // The expected text is read from the app's string resources, so the assert follows any
        // change to those strings.
        assertNull(logIn("", "123456"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_username_null),
                ShadowToast.getTextOfLatestToast());
        assertNull(logIn("zhangwei", ""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_userpwd_null),
                ShadowToast.getTextOfLatestToast());

        // Stopping the server turns the same good credentials into a connection failure, so this
        // case has to come last.
        server.stop();
        assertNull(logIn("zhangwei", "123456"));
        assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberedPasswordIsFilledInAtTheNextStartAndKeptOnlyWhileRemembering() throws Exception {
        // The remember switch is turned on in a throwaway screen before logging in, and that is
        // what makes the next screen start with both fields filled.
        LoginActivity2 first = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        first.findViewById(R.id.switch_pwd).performClick();
        first.finish();
        logIn("zhangwei", "123456");

        LoginActivity2 again = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        assertEquals("zhangwei", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.userpwd)).getText().toString());

        // A second click turns remembering off, and after the next login the stored password is
        // gone.
        again.findViewById(R.id.switch_pwd).performClick();
        again.finish();
        logIn("zhangwei", "123456");
        assertNull(ShareData.getShareStringData("password"));
    }
}
