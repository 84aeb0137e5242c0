/*
 * Passes the account's "push" field and false to AccountFieldChangeListener.
 */
package org.linphone;

class PushNotifChangeListener extends AccountFieldChangeListener {
	PushNotifChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "push", false);
	}
}
