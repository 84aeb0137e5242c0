/*
 * Handles the reply to a login request. It dismisses the progress dialog, turns the reply into a
 * result code and message, saves changed SIP credentials, then reports to the listener. A null
 * reply gives code 8181, and a reply whose error is null or absent, or which lacks message, gives
 * 8182. Both carry the generic failure text and pass a null response on.
 */
package org.linphone;

import android.app.ProgressDialog;

import org.json.JSONObject;

import app.dialer.ResultCallback;

class LoginResponseHandler implements ResultCallback {
    final SessionManager manager;
    final ProgressDialog progressDialog;
    final ApiResponseListener callback;

    LoginResponseHandler(SessionManager manager, ProgressDialog progressDialog, ApiResponseListener callback) {
        this.manager = manager;
        this.progressDialog = progressDialog;
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject response) {

        // Dismissed first so the dialog closes on every outcome, failures included.
        progressDialog.dismiss();

        long code;
        String message = "";
        
        if ( response == null ) {
            code = 8181L;
            message = SessionManager.getResString(manager, R.string.CallbackRequestFailed);
        }
        else if ( response.isNull("error") || !response.has("message") ) {
            // Clearing the reference skips the account update below and hands null to the
            // listener.
            response = null;
            code = 8182L;
            message = SessionManager.getResString(manager, R.string.CallbackRequestFailed);
        }
        else {
            code = response.optLong("error");
            
            // An empty message with code 0 leaves message empty.
            if ( response.optString("message").length() != 0 || code != 0 ) {
                // Code 1 uses the login-failed text and drops the server message. Other non-zero
                // codes get a prefix, so error 5 with message x gives "5: x".
                if ( code == 1 ) {
                    message = SessionManager.getResString(manager, R.string.CallbackLoginFailed);
                }
                else {
                    if ( code != 0 ) {
                        message += code + ": ";
                    }
                    message += response.optString("message");
                }
            }
        }
        
        if ( response != null ) {
            // Save sip account changes
            if ( response.has("sipusername") && response.has("sippassword") && response.has("sipserver") ) {
                LinphonePreferences prefs = LinphonePreferences.getInstance();
                
                String currName = "";
                String currPwd = "";
                String currDomain = "";
                
                // With no stored account the current values stay empty, so a reply with any
                // non-empty field counts as a change.
                if ( prefs.getAccountCount() > 0 ) {
                    currName = prefs.getAccountUsername(0);
                    currPwd = prefs.getAccountPassword(0);
                    currDomain = prefs.getAccountDomain(0);
                }
                
                // Username and domain are compared ignoring case, the password exactly.
                boolean acctChanged = !currName.equalsIgnoreCase(response.optString("sipusername"))
                    || !currPwd.equals(response.optString("sippassword"))
                    || !currDomain.equalsIgnoreCase(response.optString("sipserver"));
                
                if ( acctChanged ) {
                    String newName = response.optString("sipusername");
                    String newPwd = response.optString("sippassword");
                    String newDomain = response.optString("sipserver");
                    // The registration expiry comes from an integer resource, not from the reply.
                    int newExp = manager.getContext().getResources().getInteger(R.integer.vtx_sip_reg_expires);
                    
                    manager.updateSipAccount(newName, newPwd, newDomain, newExp);
                }
            }
        }
        
        if ( callback != null ) {
            callback.onResponse(code, message, response);
        }
    }
}
