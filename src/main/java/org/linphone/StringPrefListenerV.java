/*
 * Stores new text through setStringPrefV and shows it as the summary. The value must be a String,
 * or the cast throws.
 */
package org.linphone;

import android.preference.Preference;

class StringPrefListenerV implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    StringPrefListenerV(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        String value = (String) newValue;
        this.settings.prefs.setStringPrefV(value);
        pref.setSummary(value);
        return true;
    }
}
