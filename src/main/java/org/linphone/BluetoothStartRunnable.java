/*
 * Runnable that starts the shared BluetoothManager instance when it runs.
 */
package org.linphone;

class BluetoothStartRunnable implements Runnable {
    final SessionManager manager;

    BluetoothStartRunnable(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        BluetoothManager.getInstance().start();
    }
}
