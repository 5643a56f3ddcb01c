/*
 * Base for the tests that talk to the stub school server. Before each test it starts a new server
 * from the sample data, with port 0, and points the JVM's HTTP proxy settings at the port it
 * reports; after the test it stops the server. The static helpers drive the real screens and then
 * poll the main looper, so a test logs in first and then opens the screens that the returned
 * intents name.
 */
package com.rentavel.teacher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.rentavel.teacher.activity.LoginActivity2;
import com.rentavel.teacher.activity.MainTabActivity;
import com.rentavel.teacher.sqlte.DBOpenHelper;
import com.rentavel.teacher.utils.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.SchoolServer;

/**
 * The jobs' tests: a fresh stub server with the sample school for each test, reached through the
 * proxy setting as the app reaches it, and the steps a user takes (log in, open what a screen
 * starts, wait for the tasks' answers).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerCase {
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start("stubs/school-data.txt", 0);
        // Plain HTTP requests made through java.net go to this proxy, so every host name the app
        // uses reaches this one server; nothing here clears the properties afterwards.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the tasks' threads do their work. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Fifteen seconds of wall-clock time, not Robolectric's clock, because the work runs on
        // real threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs what background tasks have posted back to the main thread, such as their result
            // callbacks, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Logs in on the real login screen and answers the screen it opens (null if none). */
    public static Intent logIn(String username, String password) throws Exception {
        final LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.userpwd)).setText(password);
        // Cleared first, so a toast left over from an earlier step does not end the wait at once.
        ShadowToast.reset();
        login.findViewById(R.id.submit).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Either ends the wait: the screen finishing after a successful login, or a toast
                // carrying a message.
                return login.isFinishing() || ShadowToast.getLatestToast() != null;
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * The host's part for the main screen's pages: LocalActivityManager's launches ask whether an
     * intent is for the SDK sandbox, which Robolectric's package manager can't answer; the platform
     * flag for that check is off here.
     */
    public static void hostLocalActivities() throws Exception {
        Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
        field.setAccessible(true);
        // Replaces the static FEATURE_FLAGS with a FakeFeatureFlagsImpl built from the current
        // flags, with the sandbox flag set to false; nothing here restores the original.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) field.get(null));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        field.set(null, flags);
    }

    /** Logs in as a freshly started app would and answers the main screen that the login starts. */
    public static Intent freshLogIn(String username) throws Exception {
        hostLocalActivities();
        // Static state outlives a test in the same JVM, so the login flag and DBOpenHelper's
        // static instance field are cleared, as a newly started process would have them.
        Const.Extra.isLoginSuccess = false;
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "instance", null);
        return logIn(username, "123456");
    }

    /** Logs in as a freshly started app would and opens the main screen that the login starts. */
    public static MainTabActivity mainScreen(String username) throws Exception {
        return (MainTabActivity) open(freshLogIn(username)).get();
    }

    /** Opens the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // The class comes from the intent's component, and the intent is passed on so the screen's
        // getIntent sees its extras; setup brings the screen up to resumed and visible.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
