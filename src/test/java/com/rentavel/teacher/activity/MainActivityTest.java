/*
 * Tests MainActivity's tiles, the push-registration lookup it runs at start, and its logout
 * dialog. After a stub-server login the screen is built with Robolectric and polled until its
 * private serviceManager field is set, which marks that start-up work is done. Private state is
 * read by reflection. The static MyApplication.PUSH_REGISTED is set by hand before a test, so its
 * later value shows what the start-up lookup wrote.
 */
package com.rentavel.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.rentavel.teacher.MyApplication;
import com.rentavel.teacher.R;
import com.rentavel.teacher.StubServerCase;
import com.rentavel.teacher.utils.ShareData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Jobs 18 and 5: MainActivity's tiles, its push registration at start and its logout. */
public class MainActivityTest extends StubServerCase {

    /**
     * Reads a private field declared on the owner's own class. getDeclaredField does not search
     * superclasses, so an inherited field throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static MainActivity openAfterLogin(String user) throws Exception {
        logIn(user, "123456");
        return openMain();
    }

    /**
     * Start-up work can still be running when setup returns, so every test waits here until
     * serviceManager is non-null before it asserts anything.
     */
    private static MainActivity openMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return field(main, "serviceManager") != null;
            }
        });
        return main;
    }

    /**
     * Clicks a tile and returns the class name of the next started activity. If the tile started
     * nothing this throws NullPointerException, so it is only used for tiles that are expected to
     * open a screen.
     */
    private static String opened(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void classTeacherIsRegisteredForPushAndEveryTileOpensItsScreen() throws Exception {
        // The flag is reset to 0 first, so the 1 asserted below can only come from the lookup made
        // during start.
        MyApplication.PUSH_REGISTED = 0;
        MainActivity main = openAfterLogin("zhangwei");
        assertEquals("the server knows the teacher's push account", 1, MyApplication.PUSH_REGISTED);
        assertEquals(true, field(field(main, "serviceManager"), "started"));
        assertEquals("欢迎张伟老师!", ((android.widget.TextView) main.findViewById(R.id.activity_main3_userName))
                .getText().toString());

        assertEquals(AssignHomework.class.getName(), opened(main, R.id.activity_main3_homework));
        assertEquals(Receive_SchoolMessage.class.getName(), opened(main, R.id.activity_main3_message_school));
        assertEquals(Send_ParentsMessage.class.getName(), opened(main, R.id.activity_main3_message_paraents));
        assertEquals(SchoolPhone.class.getName(), opened(main, R.id.activity_main3_phone_school));
        assertEquals(ParentsPhone.class.getName(), opened(main, R.id.activity_main3_phone_paraents));
    }

    @Test
    public void backGoesHomeAndKeepsTheTiles() throws Exception {
        MainActivity main = openAfterLogin("zhangwei");
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back starts a CATEGORY_HOME intent and leaves the activity running instead of finishing
        // it.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void parentTilesOpenOnlyForClassTeachers() throws Exception {
        MainActivity main = openAfterLogin("liuyang");
        main.findViewById(R.id.activity_main3_message_paraents).performClick();
        assertEquals("仅班主任才可发布家长通知!", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.activity_main3_phone_paraents).performClick();
        assertEquals("仅班主任才可查看家长电话!", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the intent off the queue, so null here shows that neither
        // refused tap started anything.
        assertNull(shadowOf(main).getNextStartedActivity());

        // type 4 (grade leader and class teacher) may use both
        main = openAfterLogin("zhoujie");
        assertEquals(Send_ParentsMessage.class.getName(), opened(main, R.id.activity_main3_message_paraents));
        assertEquals(ParentsPhone.class.getName(), opened(main, R.id.activity_main3_phone_paraents));
    }

    @Test
    public void failedPushLookupCountsAsNotRegisteredAndStillStartsTheService() throws Exception {
        logIn("zhangwei", "123456");
        // The server is stopped after login so the start-up lookup fails. The flag was preset to 1
        // and must drop to 0, and the service must still be started.
        server.stop();
        MyApplication.PUSH_REGISTED = 1;
        MainActivity main = openMain();
        assertEquals(0, MyApplication.PUSH_REGISTED);
        assertEquals(true, field(field(main, "serviceManager"), "started"));
    }

    @Test
    public void logoutAsksThenStopsPushForgetsTheUserAndOpensTheLogin() throws Exception {
        MainActivity main = openAfterLogin("zhangwei");
        assertEquals(1, ShareData.getShareIntData("axtId"));
        main.findViewById(R.id.activity_main3_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button handler and the dialog's dismissal run through the main looper, so it is
        // idled before checking that the dialog closed and the screen stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.activity_main3_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // Besides finishing and opening the login, a confirmed logout stops the service manager
        // and resets the stored axtId from 1 to 0.
        assertEquals(false, field(field(main, "serviceManager"), "started"));
        assertEquals(0, ShareData.getShareIntData("axtId"));
        assertEquals(LoginActivity2.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
