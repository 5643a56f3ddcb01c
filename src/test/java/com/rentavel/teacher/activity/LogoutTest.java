/*
 * Checks both ways to log out: the main tab screen's options menu and MainActivity's logout tile.
 * Each shows a confirm dialog whose positive button must finish the screen and start
 * LoginActivity2. The menu path is also checked to stop push and to finish a screen that was
 * opened from it.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 5: logout from the main screen's menu and from MainActivity's tiles. */
public class LogoutTest extends StubServerCase {

    @Test
    public void mainScreenLogoutStopsPushClosesTheScreensAndOpensTheLogin() throws Exception {
        MainTabActivity main = mainScreen("zhangwei");
        MainTabActivityTest.pick(main, "意见反馈");
        // The feedback screen is opened only so the test can show that logout finishes other open
        // screens too.
        FeedBackActivity feedback = (FeedBackActivity) open(shadowOf(main).getNextStartedActivity()).get();
        // Push has to be running before logout, or the later isPushStopped check would prove
        // nothing.
        assertFalse(JPushInterface.isPushStopped(main));

        MainTabActivityTest.pick(main, "注销");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注销当前账号?（注销后将不会收到推送消息）", shadowOf(confirm).getMessage());
        MainTabActivityTest.press(confirm, AlertDialog.BUTTON_POSITIVE);

        assertTrue(JPushInterface.isPushStopped(main));
        assertTrue(main.isFinishing());
        assertTrue(feedback.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tilesScreenLogoutOpensTheLogin() throws Exception {
        // Logging in first stores a session. The press helper clicks the button and then idles the
        // main looper, so the handler has run before the asserts.
        logIn("zhangwei", "123456");
        MainActivity tiles = Robolectric.buildActivity(MainActivity.class).setup().get();
        tiles.findViewById(R.id.activity_main3_logout).performClick();
        MainTabActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        assertTrue(tiles.isFinishing());
        Intent next = shadowOf(tiles).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
    }
}
