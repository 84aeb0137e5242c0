package org.linphone;

import android.preference.Preference;

/**
 * Drops the new account: nothing is saved when the editor closes.
 */
class NewAccountDeleteClickListener implements Preference.OnPreferenceClickListener {
	final AccountPreferencesFragment fragment;

	NewAccountDeleteClickListener(AccountPreferencesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Cleared before leaving the editor, so the close that follows does not save the new
		// account.
		fragment.creatingAccount = false;
		LinphoneActivity.getInstance().showSettings();
		return true;
	}
}
