/*
 * Abstract activity base that pings a visitor counter on creation, then fetches a one-line JSON
 * notice config in a background task and, if it parses, shows dialog 44 built from it. onCreate
 * sets both URLs before starting NoticeFetchTask. That task stores the fetched text in
 * remoteConfig, which onCreateDialog parses again, and showDialog(44) is only called after a
 * successful fetch. The dialog writes several values into the "LIBNOTIFY" and "pref_share_tv"
 * preferences, and through NotifyPrefs and setNoticeUrl it records the shown notice number and the
 * URL that getNoticeUrl returns on the next launch. Pausing or destroying the activity cancels the
 * task.
 */
package com.velverix.haydev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.xemde69.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ResponseHandler;
import unnamed.NotifyPrefs;

public abstract class ss_n extends Activity {
    /**
     * Raw first line of the fetched response; it is written on the worker thread by fetchNotice
     * and read on the UI thread by onCreateDialog.
     */
    private String    remoteConfig;
    /**
     * Second address tried when the stored notice URL throws an IOException or returns a line that
     * is not a JSON object.
     */
    private String    fallbackUrl;
    /**
     * Created anew in each onCreate and cancelled in onPause and onDestroy; onResume does not
     * restart it, so a pause before the fetch ends means this instance shows no dialog.
     */
    private NoticeFetchTask task;
    /**
     * Static so getNoticeUrl can use it as the default without an instance; it stays null until
     * some instance's onCreate assigns it.
     */
    private static String defaultUrl;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fires an asynchronous GET at a visitor-counter widget; both callbacks only forward to
        // the base handler, so the response is ignored, and an exception while starting the
        // request is just printed.
        try	{
            // đếm số lượng người sử dụng
            ApiClient.get("http://whos.amung.us/swidget/YOUR_WIDGET_ID", new ResponseHandler() {

                @Override
                public final void onSuccess(int statusCode, Header[] headers, String response) {
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public final void onFailure(Throwable throwable, String response) {
                    super.onFailure(throwable, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calls finish() when the package name is anything other than com.xemde69; finish() only
        // schedules the close, so the rest of onCreate, including the fetch, still runs, and any
        // exception in this block is dropped by the empty outer catch.
        try	{
            InputStream stream = null;
            try	{
                // chỉ chạy dưới tên gói gốc
                if (!this.getPackageName().equals("com.xemde69"))
                    finish();

                BufferedReader reader = new BufferedReader(new InputStreamReader(stream,
                        "UTF-8"));

            } catch (Throwable th) {

                if (stream != null) {
                    stream.close();
                }
            } finally {

                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception e) {

        }

        // Both fields get the same address, so while no URL has been stored the first attempt and
        // the fallback attempt go to the same location.
        defaultUrl = "https://config.example/ntf/tv_g6/v1.txt";
        fallbackUrl = "https://config.example/ntf/tv_g6/v1.txt";

        task = new NoticeFetchTask();
        // From API 11 a plain execute() runs tasks one at a time on a shared thread, so the
        // thread-pool executor lets this fetch run beside other tasks; older releases use
        // execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    // Quản lý liên quan tới link của trang notice để lấy nội dung
    public static void setNoticeUrl(Context context, String url) {
        // Mode 0 is MODE_PRIVATE, and commit() writes synchronously on the calling thread, so the
        // value is on disk before this returns.
        SharedPreferences settings = context.getSharedPreferences("LIBNOTIFY", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lib_url_notify", url);
        editor.commit();
    }

    // Quản lý liên quan tới link của trang notice để lấy nội dung
    public static String getNoticeUrl(Context context) {
        SharedPreferences settings = context.getSharedPreferences("LIBNOTIFY", 0);
        // Returns the stored notice URL, or defaultUrl when none has been stored.
        return settings.getString("lib_url_notify", defaultUrl);
    }

    /**
     * Called when the activity is about to be destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts a running fetch and makes AsyncTask skip onPostExecute, so
        // showDialog is not reached once the activity is gone.
        task.cancel(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A notice whose download finishes while the activity is paused is therefore dropped
        // rather than shown later.
        task.cancel(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected Dialog onCreateDialog(int id){
        // Only id 44 builds anything; other ids return null. A JSONException or
        // NameNotFoundException is printed and the Dialog created at the top is returned without
        // the content view.
        Dialog dialog = null;
        switch (id){
            case 44: {
                try {
                    dialog = new Dialog(this, R.style.SpecialDialog);
                    final JSONObject jsonObject = new JSONObject(remoteConfig);
                    View mainView;
                    // Type 0 is a plain notice whose button opens link and finishes the activity,
                    // and which Back cannot cancel; any other type is treated as a config record
                    // that stores values and then picks between an update prompt, nothing, or a
                    // notice.
                    if (jsonObject.getInt("type") == 0) {
                        final String notice = jsonObject.getString("content");
                        final String link = jsonObject.getString("link");

                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        mainView = inflater.inflate(R.layout.di_n, null);
                        WebView webView = (WebView) mainView.findViewById(R.id.webView1);
                        // With a null base URL the WebView uses about:blank as the page origin for
                        // the HTML in content.
                        webView.loadDataWithBaseURL(null, notice, "text/html", "utf-8", null);

                        //set share_screen
                        if(jsonObject.has("pkn")){
                            String shareControl = jsonObject.getString("pkn");
                            saveShareChannel(shareControl);
                        }

                        // nhận kênh ads netword
                        if (jsonObject.has("ads_type")) {
                            String adsNetwork = jsonObject.getString("ads_type");
                            NotifyPrefs.setTvG2Ads(getApplicationContext(), adsNetwork);
                        }

                        mainView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // If no app can handle link, startActivity throws, the
                                    // exception is printed and finish() is skipped, so the
                                    // activity stays open.
                                    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                    startActivity(gotoMarket);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.setCancelable(false);
                    } else {
                        // lưu mã ga và ads
                        SharedPreferences settings = getApplicationContext().getSharedPreferences("LIBNOTIFY", 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("lib_ga", jsonObject.getString("ga") );
                        editor.commit();

                        SharedPreferences settings2 = getApplicationContext().getSharedPreferences("LIBNOTIFY", 0);
                        SharedPreferences.Editor editor2 = settings2.edit();
                        editor2.putString("lib_ads_notify", jsonObject.getString("ads") );
                        editor2.commit();

                        //set share_screen
                        if(jsonObject.has("pkn")){
                            String shareControl = jsonObject.getString("pkn");
                            saveShareChannel(shareControl);
                        }

                        // lưu token
                        if (jsonObject.has("tk")) {
                            String token = jsonObject.getString("tk");
                            NotifyPrefs.setToken(getApplicationContext(), token);
                        }

                        // sa_use and sa_app are written only when present, so values saved from an
                        // earlier config survive one that omits them.
                        if (jsonObject.has("sa_use")) {
                            SharedPreferences settings3 = getApplicationContext().getSharedPreferences("LIBNOTIFY", 0);
                            SharedPreferences.Editor editor3 = settings3.edit();
                            editor3.putString("lib_sa_usid", jsonObject.getString("sa_use") );
                            editor3.commit();
                        }
                        if (jsonObject.has("sa_app")) {
                            SharedPreferences settings4 = getApplicationContext().getSharedPreferences("LIBNOTIFY", 0);
                            SharedPreferences.Editor editor4 = settings4.edit();
                            editor4.putString("lib_sa_appid", jsonObject.getString("sa_app") );
                            editor4.commit();
                        }

                        // nhận kênh ads netword
                        if (jsonObject.has("ads_type")) {
                            String adsNetwork = jsonObject.getString("ads_type");
                            NotifyPrefs.setTvG2Ads(getApplicationContext(), adsNetwork);
                        }

                        // The update path needs ntf at or below the stored lib_kyc_notify (1 when
                        // unset) and ads equal to NotifyPrefs.getAdsNotify; for example ntf 1 with
                        // nothing stored passes since 1 <= 1, while ntf 2 falls to the notice
                        // branch below.
                        if (jsonObject.getInt("ntf") <= getApplicationContext().getSharedPreferences("LIBNOTIFY", 0).getInt("lib_kyc_notify", 1) && jsonObject.getString("ads").equals(NotifyPrefs.getAdsNotify(getApplicationContext()))) {
                            // For vc 12 and an installed versionCode 10 the update prompt is
                            // built; for installed 12 or higher onCreateDialog returns null, and
                            // showDialog(44) then shows nothing.
                            if (getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode < jsonObject.getInt("vc")) {
                                LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                mainView = inflater1.inflate(R.layout.di_n, null);
                                WebView web = (WebView) mainView.findViewById(R.id.webView1);
                                web.loadDataWithBaseURL(null, getString(R.string.ntf_update), "text/html", "utf-8", null);
                                Button btn = (Button) mainView.findViewById(R.id.ok);
                                btn.setText(getString(R.string.btn_update));
                                mainView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // dismissDialog keeps the managed dialog cached, so a
                                        // later showDialog(44) reuses this instance instead of
                                        // rebuilding it from remoteConfig.
                                        dismissDialog(44);
                                        try {
                                            // The market: URI points at this package's store
                                            // entry; if no app handles it the exception is ignored
                                            // and the dialog is already dismissed.
                                            Intent gotoMarket = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" + getPackageName()));
                                            startActivity(gotoMarket);
                                        } catch (Exception ex) {

                                        }
                                    }
                                });

                            } else {
                                // ứng dụng đã là bản mới nhất: không hiện dialog
                                return null;
                            }
                        } else {
                            //Get resource form web and load content.
                            final String notice = jsonObject.getString("content");
                            // Here content and link are required keys; a missing one throws
                            // JSONException before any view is built.
                            final String link = jsonObject.getString("link");

                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            mainView = inflater.inflate(R.layout.di_n, null);
                            WebView webView = (WebView) mainView.findViewById(R.id.webView1);
                            webView.loadDataWithBaseURL(null, notice, "text/html", "utf-8", null);
                            // An empty link gets a button that only records the notice; any other
                            // link also opens that URI.
                            if (link.equals("")) {
                                mainView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // setKycNotify runs before url_ntf is read, so a config
                                        // without url_ntf still records ntf but keeps the old
                                        // notice URL; dismissDialog sits outside the try and runs
                                        // either way.
                                        try {
                                            // lưu thông báo đã xác nhận
                                            NotifyPrefs.setKycNotify(getApplicationContext(),
                                                    jsonObject.getInt("ntf"));
                                            setNoticeUrl(getApplicationContext(),
                                                    jsonObject.getString("url_ntf"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        dismissDialog(44);

                                    }
                                });
                            } else {
                                mainView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same bookkeeping as the empty-link case, then link is
                                        // opened; any exception, such as a missing url_ntf or no
                                        // app for link, skips the remaining steps silently, and
                                        // dismissDialog still runs.
                                        try {
                                            NotifyPrefs.setKycNotify(getApplicationContext(),
                                                    jsonObject.getInt("ntf"));
                                            setNoticeUrl(getApplicationContext(),
                                                    jsonObject.getString("url_ntf"));
                                            Intent gotoMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                            startActivity(gotoMarket);
                                        } catch (Exception e) {

                                        }
                                        dismissDialog(44);
                                    }
                                });

                            }
                        }
                    }

                    // FEATURE_NO_TITLE has to be requested before setContentView, which is why the
                    // content view is attached last.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    attributes.windowAnimations = R.style.PauseDialogAnimation;
                    dialog.setCanceledOnTouchOutside(false);
                    // mainView is assigned on every path that reaches here; the only path without
                    // a view returns null earlier.
                    dialog.setContentView(mainView);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return dialog;
    }


    /**
     * Untyped AsyncTask whose worker thread only fills remoteConfig and returns a Boolean;
     * onPostExecute runs on the UI thread and shows dialog 44 only for true.
     */
    private final class NoticeFetchTask extends AsyncTask {

        /**
         * @see android.os.AsyncTask#doInBackground(Object[])
         */
        @Override
        protected final Object doInBackground(final Object... args) {
            return fetchNotice();
        }

        /**
         * @see android.os.AsyncTask#onPostExecute(Object)
         */
        @Override
        protected final void onPostExecute(final Object r) {
            // The cast holds because doInBackground returns nothing but fetchNotice's Boolean.
            Boolean result = (Boolean) r;
            if (result) {
                showDialog(44);
            }
            super.onPostExecute(result);
        }

        /**
         * Returns whether remoteConfig ends up holding a JSON object. It reads the stored notice
         * URL first; an IOException there or an invalid first line leads to one attempt at
         * fallbackUrl, and an exception on that attempt returns false.
         */
        private   Boolean fetchNotice() {
            try {
                URL url = new URL(getNoticeUrl(getApplicationContext()));
                URLConnection connection;
                BufferedReader br;

                connection = url.openConnection();
                // Five seconds to connect and ten per read bound how long the worker thread can
                // block on each attempt.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                // Only the first line is kept, so the config must be single-line JSON; a
                // pretty-printed object whose first line is "{" fails isValidJson.
                remoteConfig = br.readLine();

                br.close();

                // Example: the stored URL answers with an HTML page, its first line fails to
                // parse, so fallbackUrl is read and that line alone decides the result returned at
                // the end.
                if (!isValidJson(remoteConfig)) {
                    try {
                        url = new URL(fallbackUrl);
                        connection = url.openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(10000);
                        br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        remoteConfig = br.readLine();

                        br.close();
                    } catch (Exception e) {
                        return false;
                    }
                }
            } catch (IOException e) {
                try {
                    // MalformedURLException and SocketTimeoutException are both IOExceptions, so a
                    // bad stored URL and a slow server both land here.
                    URL url = new URL(fallbackUrl);
                    URLConnection connection;
                    BufferedReader br;

                    connection = url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    remoteConfig = br.readLine();

                    br.close();
                } catch (Exception ee) {
                    return false;
                }
                return isValidJson(remoteConfig);
            }
            return isValidJson(remoteConfig);

        }
    }

    public static boolean isValidJson(String testString) {
        // readLine returns null for an empty body, so null has to count as invalid before reaching
        // the JSONObject constructor.
        if (testString == null)
            return false;
        try {
            // Only a JSON object passes; a top-level array or bare value makes the constructor
            // throw and the method returns false.
            new JSONObject(testString);
            return true;
        } catch (JSONException ex) {
            return false;
        }
    }

    private void saveShareChannel(String shareControl) {
        // Writes to the separate pref_share_tv file, not LIBNOTIFY; both dialog branches call this
        // whenever pkn is present.
        SharedPreferences prefs = getSharedPreferences("pref_share_tv", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_key_share_chcg_tv", shareControl);
        editor.commit();
    }

}
