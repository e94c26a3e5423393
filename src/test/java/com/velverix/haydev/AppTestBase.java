/*
 * Gives each test a fresh ContentServer over stubs/data, started before the test and stopped after
 * it, with AppSetup.feedUrl aimed at it. Helpers read the app's LIBNOTIFY preferences, turn the
 * shadow network on or off, and poll a condition while running the main looper. Others find and
 * tap channels in ss_h's grid.
 */
package com.velverix.haydev;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListAdapter;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.xemde69.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.ContentServer;

/** Each test gets its own content server stand-in, and the app's settings point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ContentServer server;
    /**
     * Root URL of this test's server; paths such as "/tv.html" are appended to it.
     */
    String base;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(new File("stubs/data"), AppSetup.apiKey, AppSetup.apiSecret);
        base = server.start();
        // A static field, so a test that changes it is reset by the next test's setup.
        AppSetup.feedUrl = base + ContentServer.FEED;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Same file name and mode as NotifyPrefs, so tests read and seed the values the app uses.
        return app().getSharedPreferences("LIBNOTIFY", 0);
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline leaves no active network, which NetworkUtils.isNetworkAvailable reports as
        // false.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        // The condition is checked before any wait. Each round runs pending main-looper tasks and
        // sleeps 10 ms so server and background threads can progress; after 10 s it fails with
        // "timed out".
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    boolean requested(String pathAndQuery) {
        // Exact match on path and query as the server recorded them.
        return server.requests().contains(pathAndQuery);
    }

    /** ss_h, as the splash opens it, once its channel grid is filled. */
    static ss_h startMain() throws Exception {
        ss_h activity = Robolectric.buildActivity(ss_h.class).setup().get();
        // setup() runs create, start and resume; this then waits until the grid has been given an
        // adapter.
        waitFor(() -> grid(activity).getAdapter() != null);
        return activity;
    }

    static StickyGridHeadersGridView grid(ss_h activity) {
        return activity.findViewById(R.id.gridView1);
    }

    /** The channels of the grid, by their cells' positions, which count the header rows too. */
    static Map<Integer, Contact> channels(ss_h activity) {
        // Insertion order keeps the grid's order. If a header takes position 0, its first channel
        // is keyed 1.
        Map<Integer, Contact> channels = new LinkedHashMap<>();
        ListAdapter cells = grid(activity).getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getItem(i) instanceof Contact) {
                channels.put(i, (Contact) cells.getItem(i));
            }
        }
        return channels;
    }

    static void tapChannel(ss_h activity, String name) {
        channels(activity).forEach((i, channel) -> {
            if (channel.getName().equals(name)) {
                // Taps every cell with that name, passing its position as both position and id,
                // with no view.
                grid(activity).performItemClick(null, i, i);
            }
        });
    }
}
