/*
 * Removes the account at the fragment's index, so later accounts shift down, then swaps the
 * settings fragment in.
 */
package org.linphone;

import android.preference.Preference;

/**
 * Deletes the stored account and goes back to the settings.
 */
class DeleteAccountClickListener implements Preference.OnPreferenceClickListener {
	final AccountPreferencesFragment fragment;

	DeleteAccountClickListener(AccountPreferencesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		fragment.accountStore.deleteAccount(fragment.accountIndex);
		LinphoneActivity.getInstance().showSettings();
		// Returning true marks the click as handled.
		return true;
	}
}
