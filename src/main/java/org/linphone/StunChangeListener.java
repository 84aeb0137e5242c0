/*
 * Passes the account's "stun" field and true to AccountFieldChangeListener.
 */
package org.linphone;

class StunChangeListener extends AccountFieldChangeListener {
	StunChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "stun", true);
	}
}
