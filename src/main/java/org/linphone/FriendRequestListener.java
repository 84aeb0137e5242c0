package org.linphone;

import org.linphone.core.LinphoneCore;
import org.linphone.core.ac;

/**
 * Shows a FriendRequestDialog on the main screen, tagged with its address, when the core reports a
 * new subscription request.
 */
class FriendRequestListener implements ac {
	final LinphoneActivity activity;

	FriendRequestListener(LinphoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void newSubscriptionRequest(LinphoneCore lc, String address) {
		// The address is also the dialog's tag, which answerFriendRequest uses to find and dismiss
		// it.
		new FriendRequestDialog(activity, new FriendInfo(address), address).show(activity.getSupportFragmentManager(), address);
	}
}
