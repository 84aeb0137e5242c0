/*
 * Keeps RFC 2833 and SIP INFO DTMF apart when the RFC 2833 box changes, then stores the new RFC
 * 2833 value.
 */
package org.linphone;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class Rfc2833DtmfPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    Rfc2833DtmfPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        boolean bValue = ((Boolean) newValue).booleanValue();
        // The two DTMF modes exclude each other
        CheckBoxPreference sipInfoDtmfPref = (CheckBoxPreference) this.settings.findPref(this.settings.getResString(R.string.pref_sipinfo_dtmf_key));
        sipInfoDtmfPref.setEnabled(!bValue);
        // The SIP INFO box is unchecked in both cases and disabled only while RFC 2833 is on.
        // Turning RFC 2833 off re-enables it, unchecked.
        sipInfoDtmfPref.setChecked(false);
        this.settings.prefs.setRfc2833Dtmf(bValue);
        return true;
    }
}
