/*
 * Stores a checkbox's new Boolean value through setServerPref and returns true so the preference
 * keeps that state.
 */
package org.linphone;

import android.preference.Preference;

class ServerPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    ServerPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setServerPref(((Boolean) newValue).booleanValue());
        return true;
    }
}
