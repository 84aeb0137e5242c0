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
     * @param resultCode Result code.
     * @param message Response description.
     * @param response JSON response object, or null.
     */
    void onResponse(long resultCode, String message, JSONObject response);
}
