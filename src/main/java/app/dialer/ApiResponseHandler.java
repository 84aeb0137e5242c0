/*
 * Delivers the outcome of one posted API request to the caller, then frees that request's action
 * in ApiClient.pendingCalls, on success and on failure alike.
 */
package app.dialer;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

final class ApiResponseHandler extends AsyncHttpResponseHandler {
    final ResultCallback callback;
    final String key;
    final Context context;

    ApiResponseHandler(ResultCallback parentCallback, String parentKey, Context parentContext) {
        callback = parentCallback;
        key = parentKey;
        context = parentContext;
    }

    @Override
    public void onSuccess(String responseBody) {
        JSONObject replyObj = null;

        try {
            replyObj = new JSONObject(responseBody);
        } catch (Exception ex) {
        }

        // A body that is not valid JSON reaches the callback as null.
        if (callback != null) {
            callback.onResult(replyObj);
        }

        // Removed only after the callback returns, so a new request for the same action started
        // inside onResult is still refused.
        ApiClient.pendingCalls.remove(key);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        String msgstr = "Communication error:";

        try {
            if (context != null) {
                msgstr = context.getResources().getString(ApiClient.errorStringRes);
            }
        } catch (Exception e2) {
        }

        JSONObject errorJson = null;

        try {
            errorJson = new JSONObject();
            // Failures reach the callback as an object with error -128 and a message made of the
            // resource text, a newline, then the exception text.
            errorJson.put("error", -128);
            errorJson.put("message", msgstr + "\n" + error.getMessage());
        } catch (Exception e) {
        }

        if (callback != null) {
            callback.onResult(errorJson);
        }

        ApiClient.pendingCalls.remove(key);
    }
}
