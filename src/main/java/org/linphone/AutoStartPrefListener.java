/*
 * Stores the auto-start checkbox's new Boolean value through the settings fragment's prefs and
 * returns true so the widget accepts it.
 */
package org.linphone;

import android.preference.Preference;

class AutoStartPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    AutoStartPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setAutoStart(((Boolean) newValue).booleanValue());
        return true;
    }
}
