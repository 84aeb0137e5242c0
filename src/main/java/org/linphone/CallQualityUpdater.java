/*
 * Polls the quality of the call that was current at construction and pushes it to the status
 * fragment. It reposts itself every second while the fragment stays attached.
 */
package org.linphone;

import org.linphone.core.LinphoneCall;

class CallQualityUpdater implements Runnable {
    final StatusFragment fragment;
    LinphoneCall call;

    CallQualityUpdater(StatusFragment statusFragment) {
        this.fragment = statusFragment;
        // The call is captured once, so a call started later is not followed by this instance.
        this.call = SessionManager.getCore().e();
    }

    public void run() {
        if (this.call == null) {
            this.fragment.callQualityUpdater = null;
            return;
        }
        float newQuality = this.call.n();
        // Truncation to int skips values strictly between -1 and 1. For example, 0.8 becomes 0 and
        // is not shown, while 3.4 is shown.
        if (((int) newQuality) != 0) {
            this.fragment.updateCallQuality(newQuality);
        }
        // Poll again every second while the fragment is attached
        if (this.fragment.isAttached) {
            this.fragment.handler.postDelayed(this, 1000);
        } else {
            this.fragment.callQualityUpdater = null;
        }
    }
}
