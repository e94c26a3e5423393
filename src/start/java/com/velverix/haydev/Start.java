/*
 * Runs the app once under Robolectric against a local ContentServer. It builds the manifest's
 * launcher activity, then the activity that one starts, and waits for the channel grid and a
 * dialog. It prints the categories and channels, or the retry button's state, and any notice HTML
 * still shown.
 */
package com.velverix.haydev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;


import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.xemde69.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContentServer;

/**
 * Starts the app in Robolectric, its host here, as Android would: the launcher activity of the
 * manifest, with AppSetup as the Application. The content server stand-in answers on 127.0.0.1.
 * Prints what the screen after the splash shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // Lets the test run as a plain program; the exit code is 0 only if the test passed.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server reads its files from stubs/data and gets the same key strings PayloadDecoder
        // uses. Both URLs are set before any activity is built, so requests made at startup reach
        // it.
        ContentServer server = new ContentServer(new File("stubs/data"), AppSetup.apiKey, AppSetup.apiSecret);
        String base = server.start();
        AppSetup.feedUrl = base + ContentServer.FEED;
        ss_n.setNoticeUrl(RuntimeEnvironment.getApplication(), base + ContentServer.NOTICE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity matching MAIN plus LAUNCHER in the app's package; get(0) throws if
        // the manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name)
                .asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Started " + splash.getClass().getName());
        // Advances the main looper 900 ms of virtual time so the splash's posted work runs. If no
        // activity has been started by then, next is null and the lookup below throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened " + screen.getClass().getName());
        StickyGridHeadersGridView grid = screen.findViewById(R.id.gridView1);
        // Polls for up to 10 s of wall time, idling the looper so background results are
        // delivered, until the grid has an adapter and some dialog exists. Either may still be
        // missing afterwards.
        long until = System.currentTimeMillis() + 10000;
        while ((grid.getAdapter() == null || ShadowDialog.getLatestDialog() == null)
                && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ListAdapter adapter = grid.getAdapter();
        if (adapter != null) {
            String category = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof Contact) {
                    Contact channel = (Contact) adapter.getItem(i);
                    // Header cells are not Contacts and are skipped. A category line prints
                    // whenever the parent name changes, so VTV1 and VTV2 under Kênh VTV, then K+1
                    // under Thể thao, give two category lines.
                    if (!channel.getParentName().equals(category)) {
                        category = channel.getParentName();
                        System.out.println("Category: " + category);
                    }
                    System.out.println("  Channel: " + channel.getName());
                }
            }
        } else {
            System.out.println("No channel list; retry shown: "
                    + (screen.findViewById(R.id.button1).getVisibility() == View.VISIBLE));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed; only one still showing is printed.
        if (dialog != null && dialog.isShowing()) {
            WebView content = dialog.findViewById(R.id.webView1);
            System.out.println("Dialog: " + shadowOf(content).getLastLoadDataWithBaseURL().data);
        }
        server.stop();
    }
}
