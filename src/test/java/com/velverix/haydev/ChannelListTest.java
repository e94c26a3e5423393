/*
 * Checks ss_h's channel list download: the grid order and the values stored after a download, and
 * a cached list shown at once. The grid is rebuilt only when a new body differs. Also checks the
 * retry button when offline and after a failed download.
 */
package com.velverix.haydev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.xemde69.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;

public class ChannelListTest extends AppTestBase {
    static List<String> names(ss_h activity) {
        List<String> names = new ArrayList<>();
        // Each channel as "category/name", e.g. "Kênh VTV/VTV1".
        channels(activity).values().forEach(c -> names.add(c.getParentName() + "/" + c.getName()));
        return names;
    }

    @Test
    public void downloadFillsGridTokenAndCache() throws Exception {
        ss_h activity = startMain();
        assertEquals(List.of("Kênh VTV/VTV1", "Kênh VTV/VTV2", "Kênh VTV/VTV3", "Thể thao/K+1",
                "Thể thao/Thể thao TV"), names(activity));
        // Schedule URLs from the feed point at the local server, so they are built from base.
        assertEquals(base + "/tv.html", prefs().getString("tv_g2_v1_tv", ""));
        assertEquals(base + "/bd.html", prefs().getString("tv_g2_v1_bd", ""));
        assertFalse(prefs().getString("lib_content", "").isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // The token is not necessarily stored when the grid fills, so it is polled for.
        waitFor(() -> prefs().contains("lib_token"));
        waitFor(() -> {
            // Each check moves the looper clock 20 ms so delayed image loads can run, until both
            // category images have been requested.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return requested("/img/vtv.png") && requested("/img/sport.png");
        });
    }

    @Test
    public void cacheShowsAtOnceThenRebuildsOnlyWhenTheBodyChanged() throws Exception {
        startMain();
        String cached = prefs().getString("lib_content", "");
        // Only create(): the five channels must already come from the cached body, before any
        // download.
        ss_h again = Robolectric.buildActivity(ss_h.class).create().get();
        assertEquals(5, names(again).size());
        AutoCompleteTextView search = again.findViewById(R.id.clearableEditText1);
        ListAdapter suggestions = search.getAdapter();
        // Waits for the third /reg request of this test. It then checks that the search adapter is
        // the same object and the cached body is unchanged, since the body did not differ.
        waitFor(() -> Collections.frequency(server.requests(), "/reg") == 3);
        assertSame(suggestions, search.getAdapter());
        assertEquals(cached, prefs().getString("lib_content", ""));

        String feed = new String(Files.readAllBytes(Paths.get("stubs/data/g2_v1.json")), "UTF-8");
        // Renaming one channel makes the served body differ, so the third activity must rebuild
        // the grid and store the new body.
        server.put(ContentServer.FEED, feed.replace("\"Thể thao TV\"", "\"Thể thao HD\""));
        ss_h third = Robolectric.buildActivity(ss_h.class).setup().get();
        waitFor(() -> names(third).contains("Thể thao/Thể thao HD"));
        assertFalse(cached.equals(prefs().getString("lib_content", "")));
    }

    @Test
    public void offlineShowsRetryWhichDownloadsOnceOnline() throws Exception {
        setOnline(false);
        ss_h activity = Robolectric.buildActivity(ss_h.class).setup().get();
        assertEquals("Vui lòng kiểm tra kết nối mạng", ShadowToast.getTextOfLatestToast());
        View retry = activity.findViewById(R.id.button1);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry while still offline keeps the button and sends no feed request.
        retry.performClick();
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertFalse(requested(ContentServer.FEED));

        setOnline(true);
        // Once online, retry hides the button at once and the download fills the grid.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        waitFor(() -> grid(activity).getAdapter() != null);
        assertEquals(5, names(activity).size());
    }

    @Test
    public void failedDownloadShowsRetry() throws Exception {
        // A path the server has no file for, so the download fails: retry shows, the spinner hides
        // and the grid gets no adapter.
        AppSetup.feedUrl = base + "/missing.json";
        ss_h activity = Robolectric.buildActivity(ss_h.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.button1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(grid(activity).getAdapter() == null);
    }
}
