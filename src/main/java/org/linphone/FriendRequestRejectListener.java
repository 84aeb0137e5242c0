/*
 * Click handler that answers the dialog's friend request as rejected, passing its activity,
 * contact and address with flag false.
 */
package org.linphone;

import android.view.View;

class FriendRequestRejectListener implements View.OnClickListener {
	final FriendRequestDialog dialog;

	FriendRequestRejectListener(FriendRequestDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		LinphoneActivity.answerFriendRequest(dialog.activity, dialog.contact, dialog.address, false);
	}
}
