package org.linphone.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's message dialog: a title and a message.
 */
public class CustomDialog extends AlertDialog {
	/**
	 * Adds nothing to AlertDialog; title and message go through AlertDialog's own setters.
	 */
	public CustomDialog(Context context) {
		super(context);
	}
}
