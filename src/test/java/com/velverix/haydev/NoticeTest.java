/*
 * Tests the notice ss_h fetches when it starts. notice() serves a JSON line and queues the fetch,
 * optionally pausing the activity or pointing its fallback URL at another file; it then runs the
 * fetch and returns the dialog if one shows. Cases: the default notice, a forced type 0, an update
 * for vc 2 but not vc 1, a link, a fallback for non-JSON answers, and a pause.
 */
package com.velverix.haydev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.xemde69.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ContentServer;

public class NoticeTest extends AppTestBase {
    /**
     * The activity of the latest notice() call, used by clickOk.
     */
    ss_h activity;

    /** Serves line as the notice, starts ss_h, runs its notice fetch, returns the shown dialog. */
    Dialog notice(String line, boolean pauseFirst, String fallback) throws Exception {
        String path = ContentServer.NOTICE;
        // Null serves the default notice file; any other line is served at /ntf/test.txt.
        if (line != null) {
            path = "/ntf/test.txt";
            server.put(path, line);
        }
        ss_n.setNoticeUrl(app(), base + path);
        List<Runnable> fetches = new ArrayList<>();
        // Queued AsyncTask work lands in fetches instead of running, so a pause or a changed
        // fallback URL takes effect before the fetch.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ActivityController<ss_h> controller = Robolectric.buildActivity(ss_h.class).setup();
        activity = controller.get();
        if (pauseFirst) {
            controller.pause();
        }
        if (fallback != null) {
            server.put("/ntf/fallback.txt", fallback);
            // fallbackUrl is a private field of ss_n, set by reflection on the ss_h instance.
            Field fallbackUrl = ss_n.class.getDeclaredField("fallbackUrl");
            fallbackUrl.setAccessible(true);
            fallbackUrl.set(activity, base + "/ntf/fallback.txt");
        }
        fetches.forEach(Runnable::run);
        // Delivers the fetch results that were posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog dismissed in an earlier call counts as none, which the second call in
        // updateOnlyWhenVersionIsBelowVc relies on.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String content(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
    }

    Intent clickOk(Dialog dialog) {
        dialog.findViewById(R.id.ok).performClick();
        // Null when OK starts no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void noticeShowsAndOkConfirmsIt() throws Exception {
        Dialog dialog = notice(null, false, null);
        assertEquals("<p>Chào mừng bạn đến với ứng dụng xem TV.</p>", content(dialog));
        assertEquals("UA-000000-1", prefs().getString("lib_ga", ""));
        assertEquals("ca-app-pub-0000000000000000/0000000000", prefs().getString("lib_ads_notify", ""));
        // OK on the default notice starts nothing, closes the dialog and stores its ntf. The
        // default of 1 given to getInt keeps a missing value from passing as 2.
        assertNull(clickOk(dialog));
        assertFalse(dialog.isShowing());
        assertEquals(2, prefs().getInt("lib_kyc_notify", 1));
        assertEquals(base + ContentServer.NOTICE, ss_n.getNoticeUrl(app()));
    }

    @Test
    public void forcedNoticeOpensItsLinkAndFinishes() throws Exception {
        Dialog dialog = notice("{\"type\": 0, \"content\": \"<p>Ngừng</p>\", \"link\": \"https://app.example/new\","
                + " \"pkn\": \"k1\", \"ads_type\": \"0\"}", false, null);
        assertEquals("<p>Ngừng</p>", content(dialog));
        // Type 0 cannot be cancelled. Its ads_type goes to the ad setting and pkn to the
        // pref_share_tv file, and OK opens the link and finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("0", prefs().getString("tv_g2_v1_ads", ""));
        assertEquals("k1", app().getSharedPreferences("pref_share_tv", 0).getString("pref_key_share_chcg_tv", ""));
        Intent open = clickOk(dialog);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://app.example/new", open.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateOnlyWhenVersionIsBelowVc() throws Exception {
        // %d is vc. With 2, the update text and button show, OK opens the store page of
        // com.xemde69, and tk, sa_use and sa_app are stored; with 1, no dialog shows.
        String update = "{\"type\": 1, \"ga\": \"g\", \"ads\": \"a\", \"ntf\": 1, \"vc\": %d, \"content\": \"c\","
                + " \"link\": \"\", \"url_ntf\": \"u\", \"tk\": \"T1\", \"sa_use\": \"U1\", \"sa_app\": \"A1\"}";
        Dialog dialog = notice(String.format(update, 2), false, null);
        assertEquals(app().getString(R.string.ntf_update), content(dialog));
        assertEquals(app().getString(R.string.btn_update), ((Button) dialog.findViewById(R.id.ok)).getText().toString());
        assertEquals("T1", prefs().getString("lib_token", ""));
        assertEquals("U1", prefs().getString("lib_sa_usid", ""));
        assertEquals("A1", prefs().getString("lib_sa_appid", ""));
        assertEquals("market://details?id=com.xemde69", clickOk(dialog).getDataString());
        assertFalse(dialog.isShowing());

        assertNull(notice(String.format(update, 1), false, null));
    }

    @Test
    public void noticeWithLinkOpensIt() throws Exception {
        Dialog dialog = notice("{\"type\": 1, \"ga\": \"g\", \"ads\": \"a\", \"ntf\": 3, \"vc\": 1, \"content\": \"c\","
                + " \"link\": \"https://app.example/news\", \"url_ntf\": \"https://app.example/n.txt\"}", false, null);
        assertEquals("https://app.example/news", clickOk(dialog).getDataString());
        // ntf 3 is stored, and url_ntf becomes the notice URL for later fetches.
        assertEquals(3, prefs().getInt("lib_kyc_notify", 1));
        assertEquals("https://app.example/n.txt", ss_n.getNoticeUrl(app()));
    }

    @Test
    public void answerThatIsNoJsonFallsBack() throws Exception {
        String fallback = "{\"type\": 0, \"content\": \"<p>Dự phòng</p>\", \"link\": \"\"}";
        // Plain text and an empty answer both lead to the fallback file's content.
        assertEquals("<p>Dự phòng</p>", content(notice("Bảo trì", false, fallback)));
        assertEquals("<p>Dự phòng</p>", content(notice("", false, fallback)));
    }

    @Test
    public void pauseCancelsTheFetch() throws Exception {
        // Pausing before the queued fetch runs leaves no dialog.
        assertNull(notice(null, true, null));
    }
}
