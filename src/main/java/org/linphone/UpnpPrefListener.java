/*
 * Keeps UPnP and ICE apart when the UPnP checkbox changes, then stores the new UPnP state in
 * prefs.
 */
package org.linphone;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class UpnpPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    UpnpPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // ICE and UPnP exclude each other
        CheckBoxPreference icePref = (CheckBoxPreference) this.settings.findPref(this.settings.getResString(R.string.pref_ice_enable_key));
        boolean bValue = ((Boolean) newValue).booleanValue();
        // ICE is unchecked either way but disabled only while UPnP is on. Turning UPnP off
        // therefore re-enables ICE, left unchecked.
        icePref.setChecked(false);
        icePref.setEnabled(!bValue);
        this.settings.prefs.setUpnpEnabled(bValue);
        return true;
    }
}
