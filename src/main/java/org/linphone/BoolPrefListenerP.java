/*
 * Stores a checkbox's new Boolean value through setBoolPrefP and returns true so the preference
 * keeps that state.
 */
package org.linphone;

import android.preference.Preference;

class BoolPrefListenerP implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    BoolPrefListenerP(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setBoolPrefP(((Boolean) newValue).booleanValue());
        return true;
    }
}
