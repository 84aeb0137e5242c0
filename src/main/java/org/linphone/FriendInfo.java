package org.linphone;

/**
 * The remote that asks to follow our presence.
 */
class FriendInfo {
	/**
	 * The address as the core gave it in the subscription request.
	 */
	final String address;

	FriendInfo(String address) {
		this.address = address;
	}
}
