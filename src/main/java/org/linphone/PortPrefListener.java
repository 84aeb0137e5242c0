/*
 * Stores a new SIP port parsed from text and shows the entered text as the summary.
 */
package org.linphone;

import android.preference.Preference;

class PortPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    PortPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        int port;
        try {
            port = Integer.parseInt(newValue.toString());
        } catch (NumberFormatException e) {
            // Unparsable input is stored as -1 yet still accepted, and the summary keeps showing
            // the raw text.
            port = -1;
        }
        this.settings.prefs.setSipPort(port);
        pref.setSummary(newValue.toString());
        return true;
    }
}
