/*
 * Accepts a call update from the dialog. If the in-call activity exists, it logs and answers true;
 * the dialog is dismissed in either case.
 */
package org.linphone;

import android.view.View;

class CallUpdateAcceptListener implements View.OnClickListener {
    final AcceptCallUpdateDialog dialog;

    CallUpdateAcceptListener(AcceptCallUpdateDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (InCallActivity.isInstantiated()) {
            org.linphone.mediastream.Log.b("Call Update Accepted");
            InCallActivity.getInstance().respondToCallUpdate(true);
        }
        this.dialog.dismiss();
    }
}
