/*
 * Stores new text through setStringPrefS and shows it as the summary. The value must be a String,
 * or the cast throws.
 */
package org.linphone;

import android.preference.Preference;

class StringPrefListenerS implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    StringPrefListenerS(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        String value = (String) newValue;
        this.settings.prefs.setStringPrefS(value);
        pref.setSummary(value);
        return true;
    }
}
