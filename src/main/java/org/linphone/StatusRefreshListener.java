/*
 * Adapts the UpdateListener callback to the status fragment, so each onUpdate refreshes its
 * displayed status.
 */
package org.linphone;

import org.linphone.ui.UpdateListener;

class StatusRefreshListener implements UpdateListener {
    final StatusFragment fragment;

    StatusRefreshListener(StatusFragment statusFragment) {
        this.fragment = statusFragment;
    }

    @Override
    public void onUpdate() {
        this.fragment.refreshStatus();
    }
}
