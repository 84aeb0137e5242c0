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
        CheckBoxPreference mRfc2833DtmfPref = (CheckBoxPreference) this.settings.findPref(this.settings.getResString(R.string.pref_rfc2833_dtmf_key));
        mRfc2833DtmfPref.setEnabled(!bValue);
        // The other box is cleared in both cases and never restored to its earlier state.
        mRfc2833DtmfPref.setChecked(false);
        this.settings.prefs.setSipInfoDtmf(bValue);
        return true;
    }
}
