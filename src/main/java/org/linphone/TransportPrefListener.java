/*
 * Stores the chosen transport and sets the summary from getTransport. The summary therefore shows
 * the transport as stored rather than the raw list value.
 */
package org.linphone;

import android.preference.Preference;

class TransportPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    TransportPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setTransport(newValue.toString());
        pref.setSummary(this.settings.prefs.getTransport());
        return true;
    }
}
