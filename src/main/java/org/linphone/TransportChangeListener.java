/*
 * Shows the chosen transport's display name in the summary, then lets AccountFieldChangeListener
 * store the value under "transport".
 */
package org.linphone;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Stores the transport's key; the summary shows its name.
 */
class TransportChangeListener extends AccountFieldChangeListener {
	TransportChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "transport", false);
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		ListPreference list = (ListPreference) pref;
		// The value must be one of the list's entry values; for any other, findIndexOfValue gives
		// -1 and this lookup throws.
		pref.setSummary(list.getEntries()[list.findIndexOfValue(newValue.toString())]);
		return super.onPreferenceChange(pref, newValue);
	}
}
