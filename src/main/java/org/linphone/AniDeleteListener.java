/*
 * Turns a row removal in the ANI list into a "del" action on MoreFragment, passing along the
 * stored dialog and the removed entry's text.
 */
package org.linphone;

import android.app.Dialog;

class AniDeleteListener implements OnAniRemoveListener {
	final MoreFragment owner;
	final Dialog dialog;

	AniDeleteListener (MoreFragment moreFragment, Dialog dialog) {
		this.owner = moreFragment;
		this.dialog = dialog;
	}

	@Override
	public void onRemove(AniListAdapter adapter, int position, String current) {
		this.owner.handleAniAction(this.dialog, "del", current);
	}		
}
