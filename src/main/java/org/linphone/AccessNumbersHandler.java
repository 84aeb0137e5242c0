/*
 * Collects up to two access numbers from a server JSON reply and hands them to the session's
 * dialer manager. The keys access_num_1 and access_num_2 are copied in that order into an array
 * sized to how many of them were present. A null reply, or one with neither key, changes nothing.
 */
package org.linphone;

import org.json.JSONObject;

import app.dialer.ResultCallback;

class AccessNumbersHandler implements ResultCallback {
    final SessionManager manager;

    AccessNumbersHandler(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(JSONObject response) {
        if ( response != null ) {
            String[] numArray = new String[8];
            int idx = 0;
            // Only keys that are found advance idx, so a reply holding just access_num_2 gives a
            // one-element array containing it.
            if ( response.has("access_num_1") ) {
                numArray[idx] = response.optString("access_num_1");
                idx++;
            }
            if ( response.has("access_num_2") ) {
                numArray[idx] = response.optString("access_num_2");
                idx++;
            }
            if ( idx > 0 ) {
                String[] destArray = new String[idx];
                while ( idx > 0 ) {
                    idx--;
                    destArray[idx] = numArray[idx];
                }
                manager.dialerManager.setDialerAccessNos(destArray);
                // Once the new list is set, the current chosen number is fed back to its setter.
                manager.dialerManager.setChosenAccessNo(manager.dialerManager.getChosenAccessNo());
            }
        }
    }
}
