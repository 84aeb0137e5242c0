/*
 * Passes the checkbox's new value as a Boolean to setBoolPrefM and returns true so the change is
 * accepted.
 */
package org.linphone;

import android.preference.Preference;

class BoolPrefListenerM implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    BoolPrefListenerM(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setBoolPrefM((Boolean) newValue);
        return true;
    }
}
