package org.linphone;

import android.text.method.PasswordTransformationMethod;

/**
 * Masks the password being typed in the account editor.
 */
class PasswordTransformation extends PasswordTransformationMethod {
	/**
	 * All masking comes from PasswordTransformationMethod; this class adds no behaviour.
	 */
	PasswordTransformation(AccountPreferencesFragment fragment) {
	}
}
