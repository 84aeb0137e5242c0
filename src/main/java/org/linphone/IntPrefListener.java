/*
 * Parses a new value as an int, stores it through setIntPref and shows it as the summary.
 */
package org.linphone;

import android.preference.Preference;

class IntPrefListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settings;

    IntPrefListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference pref, Object newValue) {
        boolean isInt = true;
        try {
            int iValue = Integer.parseInt(newValue.toString());
            this.settings.prefs.setIntPref(iValue);
            pref.setSummary(String.valueOf(iValue));
        } catch (NumberFormatException e) {
            // A non-integer returns false, so the preference rejects it and nothing is stored. For
            // example, "12a" is refused and "12" is accepted.
            isInt = false;
        }
        return isInt;
    }
}
