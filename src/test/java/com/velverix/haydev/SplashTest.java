/*
 * Runs ss_s on Robolectric's paused main looper and moves virtual time forward to find when it
 * starts ss_h. Nothing is started at 899 ms; at 900 ms ss_h is started and the splash finishes.
 * Paused right after setup, it starts nothing over two seconds, then finishes 900 ms after it
 * resumes, so the delay runs from the resume.
 */
package com.velverix.haydev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void opensChannelScreenAfterItsDelay() {
        ss_s splash = Robolectric.buildActivity(ss_s.class).create().start().resume().get();
        // idleFor moves the clock and runs the tasks that fall due: 899 ms here plus 1 ms below
        // makes exactly 900.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(899));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ss_h.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashHoldsItUntilReturn() {
        ActivityController<ss_s> controller = Robolectric.buildActivity(ss_s.class).setup();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // While paused it neither starts the next screen nor finishes.
        assertTrue(!controller.get().isFinishing());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(controller.get().isFinishing());
    }
}
