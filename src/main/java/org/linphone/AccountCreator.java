package org.linphone;

import java.util.LinkedHashMap;
import java.util.Map;

import org.linphone.core.r;

/**
 * Collects the fields of a new account while it is edited. saveNewAccount stores it in
 * LinphonePreferences; a later save updates the same account.
 */
class AccountCreator {
	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();
	boolean makeDefault;
	/**
	 * -1 until the first save adds the account; later saves write to the same index.
	 */
	private int index = -1;

	AccountCreator(SessionManager manager) {
	}

	void setField(String field, Object value) {
		fields.put(field, value);
	}

	/** An account without a username or a domain, such as one left empty, is not created. */
	void saveNewAccount() throws r {
		String username = text("username"), domain = text("domain");
		if (AccountPreferencesFragment.isEmpty(username) || AccountPreferencesFragment.isEmpty(domain))
			throw new r("A new account needs a username and a domain");
		LinphonePreferences prefs = LinphonePreferences.getInstance();
		if (index < 0)
			index = prefs.addAccount(username, text("password"), domain);
		// Every field, username and domain included, is written again on each save, in the order
		// first set.
		for (Map.Entry<String, Object> field : fields.entrySet())
			prefs.setAccountField(index, field.getKey(), field.getValue());
		if (makeDefault)
			prefs.setDefaultAccount(index);
	}

	/**
	 * An unset field reads as ""; a set one goes through toString, so a Boolean gives "true" or
	 * "false".
	 */
	private String text(String field) {
		return fields.containsKey(field) ? fields.get(field).toString() : "";
	}
}
