/*
 * Applies a registration state captured at construction to the status fragment's icon and text
 * views. Both values are resolved through StatusFragment's static helpers when the runnable
 * executes.
 */
package org.linphone;

import org.linphone.core.LinphoneCore;

class RegistrationStateRunnable implements Runnable {
    final StatusFragment fragment;
    final LinphoneCore.RegistrationState state;

    RegistrationStateRunnable(StatusFragment statusFragment, LinphoneCore.RegistrationState registrationState) {
        this.fragment = statusFragment;
        this.state = registrationState;
    }

    public void run() {
        this.fragment.statusIcon.setImageResource(StatusFragment.getStatusIconResource(this.fragment, this.state, true));
        this.fragment.statusText.setText(StatusFragment.getStatusText(this.fragment, this.state));
    }
}
