/*
 * Stores the account's domain field and shows it as summary.
 */
package org.linphone;

class DomainChangeListener extends AccountFieldChangeListener {
	DomainChangeListener(AccountPreferencesFragment fragment) {
		super(fragment, "domain", true);
	}
}
