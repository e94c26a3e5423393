/*
 * Drives WebViewActivity under Robolectric, opening it with a "url" extra, and checks which of
 * four views are visible as the page's WebViewClient callbacks are fired by hand: the web view,
 * the spinner, the retry button and the error text. The first test loads a schedule page from the
 * test server's base address, finishes it, then feeds a connection error and checks that retry
 * reloads the same URL. The second starts offline with an empty URL and expects notices loaded as
 * HTML data, not as a URL.
 */
package com.velverix.haydev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xemde69.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScheduleTest extends AppTestBase {
    /**
     * setup() runs create, start, resume and visible, so the returned activity has already made
     * its first load.
     */
    static WebViewActivity open(String url) {
        Intent intent = new Intent(app(), WebViewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * The arguments follow the views in order (web view, progress bar, retry button, error text),
     * and each is a View visibility constant.
     */
    static void checkShown(Activity a, int web, int spinner, int retry, int error) {
        assertEquals(web, a.findViewById(R.id.webView1).getVisibility());
        assertEquals(spinner, a.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(retry, a.findViewById(R.id.button1).getVisibility());
        assertEquals(error, a.findViewById(R.id.textView2).getVisibility());
    }

    @Test
    public void loadsTheScheduleAndRetriesAfterAnError() {
        String url = base + "/tv.html";
        // commit() writes synchronously, so the value is stored before the activity is built on
        // the next line.
        prefs().edit().putString("tv_g2_v1_tv", url).commit();
        WebViewActivity a = open(url);
        WebView web = a.findViewById(R.id.webView1);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        checkShown(a, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads nothing, so the client's callbacks are called directly; a
        // finish with no error hides only the spinner.
        client.onPageFinished(web, url);
        checkShown(a, View.VISIBLE, View.GONE, View.GONE, View.GONE);

        // The error comes before the finish, and the finish that follows leaves the web view
        // hidden and the retry button and error text shown.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", url);
        client.onPageFinished(web, url);
        checkShown(a, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        a.findViewById(R.id.button1).performClick();
        checkShown(a, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineThenNotYetStoredShowNotices() {
        setOnline(false);
        WebViewActivity a = open("");
        WebView web = a.findViewById(R.id.webView1);
        // Offline, the notice goes in through loadDataWithBaseURL; the retry button shows, but the
        // error text stays hidden.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("kiểm tra kết nối mạng"));
        checkShown(a, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        setOnline(true);
        a.findViewById(R.id.button1).performClick();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("đang được cập nhật"));
        // No URL was ever loaded: both notices came as data.
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
    }
}
