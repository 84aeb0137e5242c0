/*
 * Stores the random-ports flag. The fixed SIP port preference is disabled while random ports are
 * on and enabled again when they are off.
 */
package org.linphone;

import android.preference.Preference;

class RandomPortsPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    RandomPortsPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        boolean bValue = ((Boolean) newValue).booleanValue();
        this.settings.prefs.setRandomPorts(bValue);
        this.settings.findPref(this.settings.getResString(R.string.pref_sip_port_key)).setEnabled(!bValue);
        return true;
    }
}
