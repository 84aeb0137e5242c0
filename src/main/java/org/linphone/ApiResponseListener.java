package org.linphone;

import org.json.JSONObject;

/**
 * Result callback interface.
 *
 */
public interface ApiResponseListener {
    /**
     * Indicates response is available.
     *
     * @param successCode Result code.
     * @param message Response description.
     * @param response JSON response object, or null.
     */
    void onResponse(long successCode, String message, JSONObject response);
}
