/*
 * Forwards a status-bar click to the main activity's onStatusClicked, and does nothing when that
 * activity is not instantiated.
 */
package org.linphone;

import android.view.View;

class StatusClickListener implements View.OnClickListener {
    final StatusFragment fragment;

    StatusClickListener(StatusFragment statusFragment) {
        this.fragment = statusFragment;
    }

    public void onClick(View v) {
        if (LinphoneActivity.isInstantiated()) {
            LinphoneActivity.getInstance().onStatusClicked();
        }
    }
}
