/*
 * Passes the account's "proxy" field and true to AccountFieldChangeListener.
 */
package org.linphone;

class ProxyChangeListener extends AccountFieldChangeListener {
	ProxyChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "proxy", true);
	}
}
