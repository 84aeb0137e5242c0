/*
 * Response handler that ignores every outcome; ApiClient.trackUrl uses it for requests whose reply
 * is not needed.
 */
package app.dialer;

import com.loopj.android.http.AsyncHttpResponseHandler;

final class NoOpResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onSuccess(String responseBody) {}

    @Override
    public void onFailure(Throwable error, String content) {}
}
