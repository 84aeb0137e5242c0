package org.linphone;

import android.preference.Preference;

class StringPrefListenerE implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    StringPrefListenerE(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Stores and shows the string form, so the summary matches what was saved.
        this.settings.prefs.setStunServer((String) newValue.toString());
        pref.setSummary((String) newValue.toString());
        return true;
    }
}
