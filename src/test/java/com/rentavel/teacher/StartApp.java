/*
 * Walks the app from SplashActivity as a user would see it. After the splash's delay, it opens
 * each screen the front one started, using that screen's intent, until a screen starts nothing. It
 * then prints the visible texts of the last screen; it asserts nothing, and the printed tree is
 * the result.
 */
package com.rentavel.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start: Robolectric hosts the app from its launcher, SplashActivity, opens the
 * screens that it starts, and prints what the screen in front shows after the splash's delay.
 * Not a test of its own (surefire's default names leave it out); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity front = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next;
        // getNextStartedActivity takes the intent off the queue, so each intent is opened once and
        // the loop ends at the first screen that started nothing.
        while ((next = Shadows.shadowOf(front).getNextStartedActivity()) != null) {
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            front = Robolectric.buildActivity(screen, next).setup().get();
            // Idles without moving the clock: work posted for now runs, and delayed work does not.
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        print(front.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is invisible or gone hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so an empty input field still prints what it
            // asks for; buttons and edit fields are TextViews and print too.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
