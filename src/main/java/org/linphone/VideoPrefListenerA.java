package org.linphone;

import android.preference.Preference;

class VideoPrefListenerA implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    VideoPrefListenerA(SettingsFragment settings) {
        this.settings = settings;
    }

    /**
     * Stores the new checkbox state; returning true lets the preference keep the value.
     */
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        boolean bValue = ((Boolean) newValue).booleanValue();
        this.settings.prefs.setVideoPrefA(bValue);
        return true;
    }
}
