/*
 * Shows or masks a password field's text depending on whether the given checkbox is ticked when it
 * is clicked.
 */
package org.linphone;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

class PasswordVisibilityListener implements View.OnClickListener {
	final MoreFragment owner;
	final CheckBox checkBox;
	final EditText passwordField;

	PasswordVisibilityListener(MoreFragment moreFragment, CheckBox checkBox, EditText passwordField) {
		this.owner = moreFragment;
		this.checkBox = checkBox;
		this.passwordField = passwordField;
	}

	@Override
	public void onClick(View arg0) {
		// show or hide the password on screen
		if (checkBox.isChecked()) {
			// Setting the whole input type replaces any other flags the field had.
			passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else {
			passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
	}
}
