/*
 * Sends a login API request through the SessionManager, first recording the request time in a
 * static field. The request body holds only apiname set to login. Any exception raised while
 * building or sending it is logged and not thrown.
 */
package org.linphone;

import org.json.JSONObject;

class LoginRequestRunnable implements Runnable {
    final SessionManager manager;

    LoginRequestRunnable(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Mark request time
        SessionManager.lastLoginRequestTime = System.currentTimeMillis();

        // Build JSON requests
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("apiname", "login");
            
            manager.sendApiRequest(
                SessionManager.getResString(manager, R.string.CallbackPleaseWait),
                jsonRequest,
                null,
                false);
        }
        catch ( Exception ex ) {
            manager.logError("ZXZX.LM", ex.getMessage());
        }
    }
}
