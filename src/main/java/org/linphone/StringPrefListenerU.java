/*
 * Stores new text through setStringPrefU and mirrors it in the summary. toString lets any value
 * type through instead of failing a cast.
 */
package org.linphone;

import android.preference.Preference;

class StringPrefListenerU implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    StringPrefListenerU(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        String value = newValue.toString();
        this.settings.prefs.setStringPrefU(value);
        pref.setSummary(value);
        return true;
    }
}
