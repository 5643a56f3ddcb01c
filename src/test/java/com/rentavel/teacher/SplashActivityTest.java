/*
 * Robolectric tests of the launch screen: each builds SplashActivity, advances the main looper by
 * three seconds, then checks which screen it started and that it finished itself.
 */
package com.rentavel.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.rentavel.teacher.activity.LoginActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 1: the start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void withNoSavedUserTheSplashOpensTheLoginScreenAfterItsDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started before the delay, so the move to the login screen waits on delayed
        // work posted to the main looper.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Runs every main-looper task due within the next three seconds of Robolectric's paused
        // clock.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity2.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withASavedUserTheSplashOpensTheLoginScreenAfterItsDelay() {
        // A name saved under DefUser in DefSharedPreferences, a different file from ShareData's,
        // still leads to the login screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("DefSharedPreferences", Context.MODE_PRIVATE)
                .edit().putString("DefUser", "zhangwei").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity2.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
