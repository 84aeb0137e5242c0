/*
 * Stores a new STUN server address from the text entry and shows the same text as the preference
 * summary, accepting the change.
 */
package org.linphone;

import android.preference.Preference;

class StunServerPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    StunServerPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        this.settings.prefs.setStunServer(newValue.toString());
        pref.setSummary(newValue.toString());
        return true;
    }
}
