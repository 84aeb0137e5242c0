package org.linphone;

import android.preference.Preference;

/**
 * The expiry is read as a number when the accounts go to the core, so other text is refused.
 */
class ExpiresChangeListener extends AccountFieldChangeListener {
	ExpiresChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "expires", true);
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		try {
			// Only checks that the text parses as an int; the text itself is what gets stored.
			Integer.parseInt(newValue.toString());
		} catch (NumberFormatException e) {
			// false keeps the old value in the preference and in the store.
			return false;
		}
		return super.onPreferenceChange(pref, newValue);
	}
}
