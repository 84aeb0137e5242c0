/*
 * Stores the account's media encryption field and shows it as summary.
 */
package org.linphone;

class MediaEncryptionChangeListener extends AccountFieldChangeListener {
	MediaEncryptionChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "mediaencryption", true);
	}
}
