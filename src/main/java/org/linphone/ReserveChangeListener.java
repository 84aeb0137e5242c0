/*
 * Passes the account's "reserve" field and false to AccountFieldChangeListener.
 */
package org.linphone;

class ReserveChangeListener extends AccountFieldChangeListener {
	ReserveChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "reserve", false);
	}
}
