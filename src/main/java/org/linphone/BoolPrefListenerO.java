package org.linphone;

import android.preference.Preference;

class BoolPrefListenerO implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    BoolPrefListenerO(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Stores the new checkbox state; returning true lets the preference keep the value.
        boolean bValue = ((Boolean) newValue).booleanValue();
        this.settings.prefs.setBackgroundMode(bValue);
        return true;
    }
}
