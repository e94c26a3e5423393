package unnamed;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;

/**
 * Thin class: the app's HTTP client, handing on to android-async-http's AsyncHttpClient.
 */
public final class ApiClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    private ApiClient() {
    }

    public static void get(String url, ResponseHandler handler) {
        client.get(url, handler);
    }

    public static void get(String url, Header[] headers, ResponseHandler handler) {
        client.get(null, url, headers, null, handler);
    }
}
