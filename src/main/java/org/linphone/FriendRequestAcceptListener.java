/*
 * Click handler that answers the dialog's friend request as accepted, passing its activity,
 * contact and address with flag true.
 */
package org.linphone;

import android.view.View;

class FriendRequestAcceptListener implements View.OnClickListener {
	final FriendRequestDialog dialog;

	FriendRequestAcceptListener(FriendRequestDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		LinphoneActivity.answerFriendRequest(dialog.activity, dialog.contact, dialog.address, true);
	}
}
