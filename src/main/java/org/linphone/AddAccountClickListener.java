/*
 * Handles the add-account preference click. With at least one account it hands the add-account key
 * to the settings fragment; with none it opens account settings directly.
 */
package org.linphone;

import android.preference.Preference;

class AddAccountClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settings;

    AddAccountClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(Preference preference) {
        int accountsNb = this.settings.prefs.getAccountCount();
        if (this.settings.prefs.getAccountCount() > 0) {
            this.settings.handlePreferenceKey(R.string.pref_add_account_key);
        } else {
            // Here the count is 0, so account settings open for index 0, the first slot.
            LinphoneActivity.getInstance().displayAccountSettings(accountsNb);
        }
        return true;
    }
}
