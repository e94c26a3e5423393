package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Thin class: the app's HTTP callbacks (onStart, onSuccess(int, Header[], String),
 * onFailure(Throwable, String)) are android-async-http's AsyncHttpResponseHandler.
 */
public class ResponseHandler extends AsyncHttpResponseHandler {
}
