/*
 * Denies a call update from the dialog. If the in-call activity exists, it logs and answers false;
 * the dialog is always dismissed.
 */
package org.linphone;

import android.view.View;

class CallUpdateDenyListener implements View.OnClickListener {
    final AcceptCallUpdateDialog dialog;

    CallUpdateDenyListener(AcceptCallUpdateDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (InCallActivity.isInstantiated()) {
            org.linphone.mediastream.Log.b("Call Update Denied");
            InCallActivity.getInstance().respondToCallUpdate(false);
        }
        this.dialog.dismiss();
    }
}
