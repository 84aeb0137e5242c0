/*
 * Dialog fragment that asks the user to accept or reject a friend request from a given contact and
 * address. The constructor stores the owning activity and the request data. onCreateView inflates
 * the layout, sets the title and wires the yes and no buttons to listeners that read those fields
 * back when clicked.
 */
package org.linphone;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The ValidFragment lint check flags fragments built through a non-default constructor, which this
 * one uses.
 */
@SuppressLint("ValidFragment")
class FriendRequestDialog extends DialogFragment {
	final LinphoneActivity activity;
	FriendInfo contact;
	String address;

	public FriendRequestDialog(LinphoneActivity activity, FriendInfo contact, String address) {
		this.activity = activity;
		this.contact = contact;
		this.address = address;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_friend_request_dialog, container);

		getDialog().setTitle(R.string.linphone_friend_new_request_title);

		// Both buttons pass the same three fields to LinphoneActivity.answerFriendRequest and differ only
		// in the final flag.
		view.findViewById(R.id.yes).setOnClickListener(new FriendRequestAcceptListener(this));

		view.findViewById(R.id.no).setOnClickListener(new FriendRequestRejectListener(this));

		return view;
	}
};
