/*
 * Stores a checkbox's new Boolean value through setBoolPrefN and returns true so the preference
 * keeps that state.
 */
package org.linphone;

import android.preference.Preference;

class BoolPrefListenerN implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    BoolPrefListenerN(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setBoolPrefN(((Boolean) newValue).booleanValue());
        return true;
    }
}
