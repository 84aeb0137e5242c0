package org.linphone;

import java.util.TimerTask;

/**
 * Timer task that posts a refresh to the UI thread.
 *
 */
class PeriodicRefreshTask extends TimerTask {
    /**
     * A TimerTask runs on the Timer's background thread, so the refresh is posted to the UI
     * thread.
     */
    final SessionManager manager;

    PeriodicRefreshTask(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        UiThread.post(new RefreshRunnable(this));
    }
}
