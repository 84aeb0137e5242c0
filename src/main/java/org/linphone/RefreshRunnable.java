/*
 * Runs on the UI thread, posted there by PeriodicRefreshTask, and notifies the manager's refresh
 * listener if one is set.
 */
package org.linphone;

class RefreshRunnable implements Runnable {
    final PeriodicRefreshTask task;

    RefreshRunnable(PeriodicRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if ( task.manager.refreshListener != null ) {
           task.manager.refreshListener.onUpdate();
        }
    }
}
