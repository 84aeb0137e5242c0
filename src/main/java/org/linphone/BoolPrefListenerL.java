/*
 * Stores a checkbox's new Boolean value through setBoolPrefL and returns true so the preference
 * keeps that state.
 */
package org.linphone;

import android.preference.Preference;

class BoolPrefListenerL implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    BoolPrefListenerL(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setBoolPrefL(((Boolean) newValue).booleanValue());
        return true;
    }
}
