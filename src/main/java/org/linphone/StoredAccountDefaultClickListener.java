/*
 * Makes the edited account the default in accountStore and stores it as enabled, then checks the
 * enable box to match and disables the clicked preference.
 */
package org.linphone;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Makes the stored account the default one; the default account is enabled.
 */
class StoredAccountDefaultClickListener implements Preference.OnPreferenceClickListener {
	final AccountPreferencesFragment fragment;
	final CheckBoxPreference enablePreference;

	StoredAccountDefaultClickListener(AccountPreferencesFragment fragment, CheckBoxPreference enablePreference) {
		this.fragment = fragment;
		this.enablePreference = enablePreference;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		fragment.accountStore.setDefaultAccount(fragment.accountIndex);
		fragment.accountStore.setAccountField(fragment.accountIndex, "enabled", true);
		enablePreference.setChecked(true);
		preference.setEnabled(false);
		return true;
	}
}
