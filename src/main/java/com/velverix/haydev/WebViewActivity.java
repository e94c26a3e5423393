/*
 * Activity that shows, in a WebView, the page whose address comes in the intent's "url" extra, or
 * an inline notice instead. onCreate and the retry button both call loadPage. It picks one of
 * three states from network availability and a value stored through NotifyPrefs. Only the last
 * state loads the page, and its WebViewClient then switches the spinner, retry button, error text
 * and web view as that load succeeds or fails.
 */
package com.velverix.haydev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xemde69.R;

import unnamed.NetworkUtils;
import unnamed.NotifyPrefs;

public class WebViewActivity extends Activity {
    private WebView webView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_l);
        webView = (WebView) findViewById(R.id.webView1);
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is read again on every tap, so a retry always targets the address the
                // activity was started with.
                loadPage(getIntent().getStringExtra("url"));
            }
        });
        loadPage(getIntent().getStringExtra("url"));
    }

    public void loadPage(String url) {
        // When NetworkUtils reports no network, the spinner and error text are hidden, the retry
        // button is shown, and the notice is rendered from a literal HTML string with no base URL.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            findViewById(R.id.textView2).setVisibility(View.GONE);
            findViewById(R.id.progressBar1).setVisibility(View.GONE);
            findViewById(R.id.button1).setVisibility(View.VISIBLE);
            webView.setVisibility( View.VISIBLE);
            webView.loadDataWithBaseURL(null, "<p>Vui l\u00f2ng ki\u1ec3m tra k\u1ebft n\u1ed1i m\u1ea1ng.</p>", "text/html", "utf-8", null);
        } else {
            webView = (WebView) findViewById(R.id.webView1);
            String tv = NotifyPrefs.getTvG2(getApplicationContext());
            // An empty stored value shows a notice instead of loading the page. The retry button
            // keeps whatever visibility it already had, and the url extra is not used in this
            // branch.
            if(tv.equals("")) {
                findViewById(R.id.textView2).setVisibility(View.GONE);
                findViewById(R.id.progressBar1).setVisibility(View.GONE);
                webView.setVisibility( View.VISIBLE);
                webView.loadDataWithBaseURL(null, "<p>L\u1ecbch chi\u1ebfu \u0111ang \u0111\u01b0\u1ee3c c\u1eadp nh\u1eadt, vui l\u00f2ng quay l\u1ea1i sau.</p>", "text/html", "utf-8", null);
            } else {
                findViewById(R.id.textView2).setVisibility(View.GONE);
                findViewById(R.id.button1).setVisibility(View.GONE);
                findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);

                // JavaScript and the default cache mode are set before loadUrl, and these settings
                // stay on the WebView for later retries.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

                // A new client replaces the previous one on every call, so callbacks for this load
                // go to it.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // clear the webview
                        view.setVisibility( View.GONE);
                        findViewById(R.id.progressBar1).setVisibility(View.GONE);
                        findViewById(R.id.button1).setVisibility(View.VISIBLE);
                        findViewById(R.id.textView2).setVisibility(View.VISIBLE);
                        // The visibilities above are set before this blank load. Its own
                        // onPageFinished therefore still sees the error text visible and leaves
                        // retry shown.
                        view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);

                    }

                    @Override
                    public void onPageFinished(WebView view, String finishedUrl) {
                        super.onPageFinished(view, finishedUrl);
                        // The spinner shown before loading is hidden here, and retry stays hidden
                        // after a successful load. After an error, its notice keeps retry shown.
                        findViewById(R.id.progressBar1).setVisibility(View.GONE);
                        if (findViewById(R.id.textView2).getVisibility() != View.VISIBLE)
                            findViewById(R.id.button1).setVisibility(View.GONE);
                    }
                });
                webView.loadUrl(url);
            }
        }
    }
}
