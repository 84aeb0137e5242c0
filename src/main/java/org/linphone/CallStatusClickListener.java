/*
 * Forwards a click on a call's status view to StatusFragment.handleCallClick, with the fragment
 * and call bound at construction.
 */
package org.linphone;

import android.view.View;

import org.linphone.core.LinphoneCall;

class CallStatusClickListener implements View.OnClickListener {
    final StatusFragment fragment;
    final LinphoneCall call;

    CallStatusClickListener(StatusFragment statusFragment, LinphoneCall linphoneCall) {
        this.fragment = statusFragment;
        this.call = linphoneCall;
    }

    public void onClick(View v) {
        StatusFragment.handleCallClick(this.fragment, this.call);
    }
}
