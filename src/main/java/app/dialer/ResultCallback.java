/*
 * Receives an API reply: the parsed JSON, null for a non-JSON body, or an error object on failure.
 */
package app.dialer;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(JSONObject status);
}
