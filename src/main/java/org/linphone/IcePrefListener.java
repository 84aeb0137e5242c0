/*
 * Keeps ICE and UPnP apart when the ICE checkbox changes, then stores the new ICE state in prefs.
 */
package org.linphone;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class IcePrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    IcePrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // ICE and UPnP exclude each other
        CheckBoxPreference upnpPref = (CheckBoxPreference) this.settings.findPref(this.settings.getResString(R.string.pref_upnp_enable_key));
        boolean bValue = ((Boolean) newValue).booleanValue();
        // UPnP is unchecked either way but disabled only while ICE is on. Turning ICE off
        // therefore re-enables UPnP, left unchecked.
        upnpPref.setChecked(false);
        upnpPref.setEnabled(!bValue);
        this.settings.prefs.setIceEnabled(bValue);
        return true;
    }
}
