/*
 * Passes the account's "publish" field and false to AccountFieldChangeListener.
 */
package org.linphone;

class PublishChangeListener extends AccountFieldChangeListener {
	PublishChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "publish", false);
	}
}
