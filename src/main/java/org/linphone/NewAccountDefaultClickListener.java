package org.linphone;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Makes the new account the default when it is saved; the default account is enabled.
 */
class NewAccountDefaultClickListener implements Preference.OnPreferenceClickListener {
	final AccountPreferencesFragment fragment;
	final CheckBoxPreference enablePreference;

	NewAccountDefaultClickListener(AccountPreferencesFragment fragment, CheckBoxPreference enablePreference) {
		this.fragment = fragment;
		this.enablePreference = enablePreference;
	}

	/**
	 * Acts on the account still being created: the enable box is checked to match the stored
	 * field, and the row disables itself.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		fragment.accountCreator.makeDefault = true;
		fragment.accountCreator.setField("enabled", true);
		enablePreference.setChecked(true);
		preference.setEnabled(false);
		return true;
	}
}
