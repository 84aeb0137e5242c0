/*
 * Button handler that closes the dialog it was created with.
 */
package org.linphone;

import android.app.Dialog;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final MoreFragment owner;
	final Dialog dialog;

	ButtonClickListener(MoreFragment moreFragment, Dialog dialog) {
		this.owner = moreFragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		this.dialog.dismiss();
	}
}
