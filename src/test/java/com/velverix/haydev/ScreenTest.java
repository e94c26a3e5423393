/*
 * Exercises ss_h, built with setup(), for the fullscreen toggle, relayout on rotation, swipe
 * gestures on the video surface, the clock and battery overlay, and back-button handling.
 * checkPortrait reads the surface height and the info panel's visibility. drag sends a down, move
 * and up sequence and returns the volume/brightness label, so each call reports what that one
 * gesture set. Large drags of ±1000 px check that both values stop at their limits.
 */
package com.velverix.haydev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xemde69.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ScreenTest extends AppTestBase {
    static ss_h activity() {
        return Robolectric.buildActivity(ss_h.class).setup().get();
    }

    static void checkPortrait(ss_h a, boolean portrait) {
        int height = a.findViewById(R.id.layout_surface).getLayoutParams().height;
        // 220 dp in pixels: at density 1.0 this is 220, and at 2.0 it is 440.
        int px = Math.round(220 * a.getResources().getDisplayMetrics().density);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, the surface height expected outside portrait.
        assertEquals(portrait ? px : -2, height);
        assertEquals(portrait ? View.VISIBLE : View.GONE, a.findViewById(R.id.info_parent).getVisibility());
    }

    /** A drag from the middle of the video, clear of its buttons, by dy. */
    static String drag(ss_h a, float x, float dy) {
        // A dy of ±1000 from y = 100 runs well past any screen height, which drives the value to
        // its clamp.
        float fromY = 100;
        float toY = fromY + dy;
        View surface = a.findViewById(R.id.layout_surface);
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and are 50 ms apart; x alone picks which half of the
        // screen is used.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        return ((TextView) a.findViewById(R.id.operation_volume_brightness)).getText().toString();
    }

    @Test
    public void zoomTogglesFullscreenAndConfigurationChangesResize() {
        ss_h a = activity();
        a.findViewById(R.id.zoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; the zoom click sets it together with
        // the landscape request, and a second click clears both.
        assertTrue((a.getWindow().getAttributes().flags & 1024) != 0);
        checkPortrait(a, false);
        a.findViewById(R.id.zoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(0, a.getWindow().getAttributes().flags & 1024);
        checkPortrait(a, true);

        // The configuration is copied with only its orientation changed and passed straight to
        // onConfigurationChanged, so the layout is checked against the reported orientation alone.
        Configuration config = new Configuration(a.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(config);
        checkPortrait(a, false);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        a.onConfigurationChanged(config);
        checkPortrait(a, true);
    }

    @Test
    public void rightHalfDragSetsVolumeLeftHalfBrightnessClamped() {
        ss_h a = activity();
        // x = width - 10 lies in the right half (volume), and x = 10 in the left half
        // (brightness).
        int width = a.getWindowManager().getDefaultDisplay().getWidth();
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A negative dy is an upward drag; it raises the music stream to its maximum, and the
        // label shows that raw level.
        assertEquals("Âm lượng: " + max, drag(a, width - 10, -1000));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, a.findViewById(R.id.operation_volume_brightness).getVisibility());
        assertEquals("Âm lượng: 0", drag(a, width - 10, 1000));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Brightness is shown in percent. The lower clamp is 1%, not 0, and it matches a window
        // screenBrightness of 0.01.
        assertEquals("Độ sáng: 100%", drag(a, 10, -1000));
        assertEquals("Độ sáng: 1%", drag(a, 10, 1000));
        assertEquals(0.01f, a.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    @Test
    public void touchShowsClockAndBattery() {
        ss_h a = activity();
        // The main looper is idled so that the battery receiver has run before the touch reads the
        // level.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is hidden first, so only the touch can make it visible for the check below.
        a.findViewById(R.id.ll_info).setVisibility(View.GONE);
        // A drag with dy 0 is a touch that changes neither volume nor brightness.
        drag(a, 10, 0);
        String clock = ((TextView) a.findViewById(R.id.timer)).getText().toString();
        // The expected format is hours:minutes, then " - " and the battery level from the
        // broadcast.
        assertTrue(clock, clock.matches("\\d\\d:\\d\\d - 42%"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_info).getVisibility());
    }

    @Test
    public void backLeavesLandscapeThenExitsOnTheSecondPress() {
        ss_h a = activity();
        a.findViewById(R.id.zoom).performClick();
        // In landscape, the first back press only returns to portrait.
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // The next back press in portrait only shows a toast; the press after it finishes the
        // activity.
        assertEquals("Nhấn lần nữa để thoát ứng dụng.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
