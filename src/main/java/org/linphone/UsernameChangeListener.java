/*
 * Passes the account's "username" field and true to AccountFieldChangeListener.
 */
package org.linphone;

class UsernameChangeListener extends AccountFieldChangeListener {
	UsernameChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "username", true);
	}
}
