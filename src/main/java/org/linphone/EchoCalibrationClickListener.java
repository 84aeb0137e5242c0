/*
 * Starts echo-canceller calibration from a preference click. It holds the settings fragment's
 * monitor while starting, and marks the preference summary as calibrating.
 */
package org.linphone;

import android.preference.Preference;

import org.linphone.core.r;

class EchoCalibrationClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settings;

    EchoCalibrationClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(Preference preference) {
        synchronized (this.settings) {
            try {
                SessionManager.getInstance().startEchoCalibration(this.settings);
                // The summary changes only if the start did not throw. On an r exception the error
                // is logged and the old summary stays.
                preference.setSummary(R.string.ec_calibrating);
            } catch (r e) {
                org.linphone.mediastream.Log.c(e, new Object[]{"Cannot calibrate EC"});
            }
        }
        return true;
    }
}
