/*
 * Defers showing a custom dialog. When run, it calls SettingsFragment.displayDialog with the
 * captured dialog, title and message, and true as the last argument.
 */
package org.linphone;

import org.linphone.ui.CustomDialog;

class ShowDialogRunnable implements Runnable {
    final SettingsFragment settings;
    final CustomDialog dialog;
    final String title;
    final String message;

    ShowDialogRunnable(SettingsFragment settings, CustomDialog dialog, String title, String message) {
        this.settings = settings;
        this.dialog = dialog;
        this.title = title;
        this.message = message;
    }

    public void run() {
        SettingsFragment.displayDialog(this.settings, this.dialog, this.title, this.message, true);
    }
}
