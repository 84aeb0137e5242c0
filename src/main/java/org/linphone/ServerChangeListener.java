/*
 * Passes the account's "server" field and true to AccountFieldChangeListener.
 */
package org.linphone;

class ServerChangeListener extends AccountFieldChangeListener {
	ServerChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "server", true);
	}
}
