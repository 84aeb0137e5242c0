/*
 * Stores the account's enabled flag, leaving the summary unchanged.
 */
package org.linphone;

class EnabledChangeListener extends AccountFieldChangeListener {
	EnabledChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "enabled", false);
	}
}
