/*
 * Passes the Wi-Fi-only checkbox's new value to setWifiOnly and returns true so the change is
 * accepted.
 */
package org.linphone;

import android.preference.Preference;

class WifiOnlyPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    WifiOnlyPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setWifiOnly((Boolean) newValue);
        return true;
    }
}
