/*
 * Passes the account's "userid" field and true to AccountFieldChangeListener.
 */
package org.linphone;

class UserIdChangeListener extends AccountFieldChangeListener {
	UserIdChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "userid", true);
	}
}
