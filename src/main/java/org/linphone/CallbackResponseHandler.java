/*
 * Handles the reply to CallbackFragment's callback request: any non-empty message is shown in a
 * dialog, and a zero errorCode saves the current from number through SessionManager.
 */
package org.linphone;

import org.json.JSONObject;

class CallbackResponseHandler implements ApiResponseListener {
    final CallbackFragment fragment;

    CallbackResponseHandler(CallbackFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public void onResponse(long errorCode, String errorMsg, JSONObject body) {
        if (errorMsg.length() > 0) {
            fragment.showMessage(errorMsg);
        }
        if (errorCode == 0) {
            SessionManager.getInstance().saveCallbackNumber(fragment.fromEdit.getText().toString());
        }
    }
}
