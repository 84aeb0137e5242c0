/*
 * Stores the background-mode checkbox's new Boolean value through the settings fragment's prefs
 * and returns true so the widget accepts it.
 */
package org.linphone;

import android.preference.Preference;

class BackgroundModePrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    BackgroundModePrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setBackgroundMode(((Boolean) newValue).booleanValue());
        return true;
    }
}
