/*
 * Opens the account settings screen for one fixed account. The index is bound at construction and
 * passed to the main activity's displayAccountSettings when the preference is clicked.
 */
package org.linphone;

import android.preference.Preference;

class ActivityOpenClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settings;
    final int accountIndex;

    ActivityOpenClickListener(SettingsFragment settings, int i) {
        this.settings = settings;
        this.accountIndex = i;
    }

    public boolean onPreferenceClick(Preference preference) {
        LinphoneActivity.getInstance().displayAccountSettings(this.accountIndex);
        // Returning false leaves the click to the preference's own default handling after the
        // screen is shown.
        return false;
    }
}
