/*
 * Stores a checkbox's new Boolean value through setVideoPrefA and returns true so the preference
 * keeps that state.
 */
package org.linphone;

import android.preference.Preference;

class VideoPrefListenerA implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    VideoPrefListenerA(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setVideoPrefA(((Boolean) newValue).booleanValue());
        return true;
    }
}
