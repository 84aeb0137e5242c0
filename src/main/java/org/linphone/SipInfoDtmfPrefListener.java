/*
 * Keeps SIP INFO and RFC 2833 DTMF apart when the SIP INFO box changes, then stores the new SIP
 * INFO value.
 */
package org.linphone;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class SipInfoDtmfPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    SipInfoDtmfPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        boolean bValue = ((Boolean) newValue).booleanValue();
        // The two DTMF modes exclude each other
        CheckBoxPreference rfc2833DtmfPref = (CheckBoxPreference) this.settings.findPref(this.settings.getResString(R.string.pref_rfc2833_dtmf_key));
        rfc2833DtmfPref.setEnabled(!bValue);
        // The RFC 2833 box is unchecked in both cases and disabled only while SIP INFO is on.
        // Turning SIP INFO off re-enables it, unchecked.
        rfc2833DtmfPref.setChecked(false);
        this.settings.prefs.setSipInfoDtmf(bValue);
        return true;
    }
}
