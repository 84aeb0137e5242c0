/*
 * On click, calls am() on the LinphoneCore bound at construction, rather than fetching the current
 * core from SessionManager.
 */
package org.linphone;

import android.view.View;

import org.linphone.core.LinphoneCore;

class StatusRefreshClickListener implements View.OnClickListener {
    final StatusFragment fragment;
    final LinphoneCore core;

    StatusRefreshClickListener(StatusFragment statusFragment, LinphoneCore linphoneCore) {
        this.fragment = statusFragment;
        this.core = linphoneCore;
    }

    public void onClick(View v) {
        this.core.am();
    }
}
