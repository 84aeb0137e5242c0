package org.linphone;

import android.preference.Preference;

/**
 * Stores a field of the edited account: in the account store, or in the creator while the account
 * is new. A shown field gets the new value as its summary.
 */
class AccountFieldChangeListener implements Preference.OnPreferenceChangeListener {
	final AccountPreferencesFragment fragment;
	final String field;
	final boolean showSummary;

	/**
	 * showSummary is false for fields whose value is not shown as text, such as
	 * EnabledChangeListener's.
	 */
	AccountFieldChangeListener(AccountPreferencesFragment fragment, String field, boolean showSummary) {
		this.fragment = fragment;
		this.field = field;
		this.showSummary = showSummary;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		if (fragment.creatingAccount)
			fragment.accountCreator.setField(field, newValue);
		else
			fragment.accountStore.setAccountField(fragment.accountIndex, field, newValue);
		if (showSummary)
			pref.setSummary(newValue.toString());
		// Always accepts; refusing a value is left to subclasses such as ExpiresChangeListener.
		return true;
	}
}
