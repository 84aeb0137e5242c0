/*
 * Stores new text through setStringPrefG and mirrors it in the summary. toString lets any value
 * type through instead of failing a cast.
 */
package org.linphone;

import android.preference.Preference;

class StringPrefListenerG implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    StringPrefListenerG(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        String value = newValue.toString();
        this.settings.prefs.setStringPrefG(value);
        pref.setSummary(value);
        return true;
    }
}
