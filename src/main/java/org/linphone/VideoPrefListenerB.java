/*
 * Stores a checkbox's new Boolean value through setVideoPrefB and returns true so the preference
 * keeps that state.
 */
package org.linphone;

import android.preference.Preference;

class VideoPrefListenerB implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    VideoPrefListenerB(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setVideoPrefB(((Boolean) newValue).booleanValue());
        return true;
    }
}
