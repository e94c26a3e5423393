/*
 * Drives playback on ss_h through grid taps, the server button and its player callbacks, checking
 * the local server's requests and the screen. Covers the first server's stream with token and
 * device id, a stream found in a fetched page, failover past a dead server, and a server picked
 * from the list. Also covers buffering, auto pause and the info bar.
 */
package com.velverix.haydev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.xemde69.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PlaybackTest extends AppTestBase {
    static String text(ss_h activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int visibility(ss_h activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void gridTapPlaysFirstServerWithTokenAndDevice() throws Exception {
        ss_h activity = startMain();
        waitFor(() -> prefs().contains("lib_token"));
        tapChannel(activity, "VTV1");
        assertEquals("VTV1", text(activity, R.id.TextView02));
        assertEquals("Server 1", text(activity, R.id.server));
        assertEquals(View.VISIBLE, visibility(activity, R.id.progress_bar));
        String did = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        // The stream URL carries the stored token and the device's ANDROID_ID; e.g. token T1 and
        // id a1 give "/stream/vtv1.m3u8?token=T1&did=a1".
        waitFor(() -> requested("/stream/vtv1.m3u8?token=" + prefs().getString("lib_token", "") + "&did=" + did));
        waitFor(() -> visibility(activity, R.id.progress_bar) == View.GONE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_info));
        // The info bar shown once playback starts hides after 3 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, visibility(activity, R.id.ll_info));
    }

    @Test
    public void pagePatternAndUnknownTypes() throws Exception {
        ss_h activity = startMain();
        // 2: a channel picked while the page is fetched stays
        tapChannel(activity, "VTV3");
        // K+1 is picked before VTV3's page answer is handled, so K+1 plays and no VTV3 stream is
        // requested.
        tapChannel(activity, "K+1");
        waitFor(() -> requested("/page/vtv3.html") && visibility(activity, R.id.progress_bar) == View.GONE);
        // Gives the late page answer time to reach the main looper and be handled.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((VideoView) activity.findViewById(R.id.surface_view)).isPlaying());
        assertFalse(requested("/stream/vtv3.m3u8"));
        // 2: the page is fetched and the last match of its pattern played
        tapChannel(activity, "VTV3");
        waitFor(() -> requested("/stream/vtv3.m3u8"));
        assertTrue(requested("/page/vtv3.html"));
        assertFalse(requested("/stream/vtv3_sd.m3u8"));
        // a type that is no number: the error text
        activity.playCurrentUrl("hd");
        assertEquals(View.VISIBLE, visibility(activity, R.id.TextView01));
    }

    @Test
    public void deadServerFailsOverThenLastErrorShowsText() throws Exception {
        ss_h activity = startMain();
        tapChannel(activity, "VTV2");
        waitFor(() -> requested("/stream/vtv2.m3u8"));
        // VTV2's first server is dead.m3u8; after it fails, the second is tried and the label
        // moves to Server 2.
        assertTrue(requested("/stream/dead.m3u8"));
        assertEquals("Server 2", text(activity, R.id.server));
        waitFor(() -> visibility(activity, R.id.progress_bar) == View.GONE);
        assertEquals(View.GONE, visibility(activity, R.id.TextView01));
        // An error on the last server shows the error text and does not move the label.
        activity.onError(new MediaPlayer(), 1, 0);
        assertEquals(View.VISIBLE, visibility(activity, R.id.TextView01));
        assertEquals("Server 2", text(activity, R.id.server));
    }

    @Test
    public void serverListPlaysTheChosenServer() throws Exception {
        ss_h activity = startMain();
        tapChannel(activity, "VTV1");
        activity.findViewById(R.id.server).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List labels count from 1, so item 1, "Server: 2", is VTV1's second server, vtv1b.
        assertEquals("Server: 2", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        assertEquals("Server 2", text(activity, R.id.server));
        waitFor(() -> requested("/stream/vtv1b.m3u8"));
    }

    @Test
    public void playerEvents() throws Exception {
        ss_h activity = startMain();
        // what the buffering text shows at each change: its visibility, text and the spinner's
        TextView buffering = activity.findViewById(R.id.textView2);
        List<String> shown = new ArrayList<>();
        // Each entry reads "buffering-visibility text spinner-visibility". View.VISIBLE is 0, so
        // the last entry while loading is "0 100% 0".
        buffering.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(buffering.getVisibility() + " " + s + " " + visibility(activity, R.id.progress_bar));
            }

            public void afterTextChanged(Editable s) {
            }
        });
        tapChannel(activity, "K+1");
        waitFor(() -> visibility(activity, R.id.progress_bar) == View.GONE);
        // shown with the percent read while the stream loaded, before prepared; hidden after
        assertEquals(View.VISIBLE + " 100% " + View.VISIBLE, shown.get(shown.size() - 1));
        // Hidden with INVISIBLE once the stream is prepared.
        assertEquals(View.INVISIBLE, buffering.getVisibility());

        // 15% or less pauses the stream, above 15% starts it again, but not after a user's pause
        Field field = VideoView.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(activity.findViewById(R.id.surface_view));
        // 10 is at most 15, so playback pauses and the text carries the "Đang tải: " prefix. 40 is
        // above 15, so playback resumes and the text is just the percent.
        activity.onBufferingUpdate(player, 10);
        assertEquals("Đang tải: 10%", text(activity, R.id.textView2));
        assertFalse(player.isPlaying());
        activity.onBufferingUpdate(player, 40);
        assertEquals("40%", text(activity, R.id.textView2));
        assertTrue(player.isPlaying());

        // A user pause: the forced-visible info bar stays after 3 s, and buffering at 40 does not
        // resume playback.
        activity.findViewById(R.id.play).performClick();
        activity.findViewById(R.id.ll_info).setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_info));
        activity.onBufferingUpdate(player, 40);
        assertFalse(player.isPlaying());
        // Pressing play again resumes, and the info bar hides after 3 s.
        activity.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, visibility(activity, R.id.ll_info));
    }
}
