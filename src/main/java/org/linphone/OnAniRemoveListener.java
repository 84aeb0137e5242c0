/*
 * Callback through which the ANI list reports a row chosen for removal.
 */
package org.linphone;

interface OnAniRemoveListener {
	void onRemove(AniListAdapter adapter, int position, String current);
}
