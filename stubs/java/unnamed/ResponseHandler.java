package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Thin class: the app's HTTP callbacks (onStart, onSuccess(int, Header[], String),
 * onFailure(Throwable, String)) are android-async-http's AsyncHttpResponseHandler.
 */
public class ResponseHandler extends AsyncHttpResponseHandler {
    // android-async-http 1.4.4 posts its callbacks through a weak reference to the handler, so a
    // handler that nothing else holds could be collected before they arrive: each is held here
    // until its request finishes.
    private static final Set<ResponseHandler> pending =
            Collections.synchronizedSet(new HashSet<ResponseHandler>());

    public ResponseHandler() {
        pending.add(this);
    }

    @Override
    public void onFinish() {
        pending.remove(this);
    }
}
