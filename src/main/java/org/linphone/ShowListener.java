/*
 * When a MoreFragment dialog opens with the ANI setup layout, marks its shared Properties with
 * dismissOnError and asks the owner for the current ANI list, so the list reloads on each show.
 */
package org.linphone;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Properties;

class ShowListener implements DialogInterface.OnShowListener {
	final MoreFragment owner;
	final Dialog dialog;
	ShowListener(MoreFragment w_owner, Dialog w_dialog) {
		owner = w_owner;
		dialog = w_dialog;
	}
	@Override
	public void onShow(DialogInterface dialog1) {
		Properties dialogProps = (Properties)dialog.getWindow().getDecorView().getTag();
		Integer layoutId = Integer.valueOf(dialogProps.getProperty("LayoutId","-1"));
		switch (layoutId) {
		case R.layout.vtxanisetup:
			//Trigger list every show
			dialogProps.setProperty("dismissOnError","1");
			owner.handleAniAction(dialog, "list", null);
			break;
		}

	}
	
}
