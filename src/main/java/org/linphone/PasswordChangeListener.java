/*
 * Passes the account's "password" field and false to AccountFieldChangeListener.
 */
package org.linphone;

class PasswordChangeListener extends AccountFieldChangeListener {
	PasswordChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "password", false);
	}
}
