/*
 * Runs when a MoreFragment dialog closes and acts on the layout id stored in a Properties tag on
 * the dialog's decor view. On first run it advances the startup step by step: card info (step 1)
 * leads to ANI setup (step 2), then dialer setup (step 3), then finishFirstRun (step 4). Each
 * advance needs the card feature. Closing the dialer setup also sorts up to five prefixes into
 * allow and block lists and saves them with the chosen access number.
 */
package org.linphone;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.Properties;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final MoreFragment owner;
	final Dialog dialog;

	DialogDismissListener(MoreFragment moreFragment, Dialog dialog) {
		this.owner = moreFragment;
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		String[] accessNumbers;

		SessionManager sm = SessionManager.getInstance();
		// The decor view tag must hold a Properties object. A missing LayoutId gives -1, which
		// matches no case.
		Properties props = (Properties) dialog.getWindow().getDecorView().getTag();
		Integer layoutId = Integer.valueOf(props.getProperty("LayoutId", "-1"));
		switch (layoutId) {
		case  R.layout.vtxcardinfo:
			if (this.owner.firstRun && this.owner.startupStep == 1 && sm.hasCardFeature()) {
				this.owner.startupStep = 2;
				this.owner.triggerAniSetup();
			}
			break;
		case R.layout.vtxanisetup:
			if (this.owner.firstRun && this.owner.startupStep == 2 && sm.hasCardFeature()) {
				this.owner.startupStep = 3;
				this.owner.triggerDialerSetup();
			}
			break;
		case R.layout.vtxdialersetup:
			int[] allowRadioIds = { R.id.vtxDScbPrefix01xId, R.id.vtxDScbPrefix02xId,
					R.id.vtxDScbPrefix03xId, R.id.vtxDScbPrefix04xId,
					R.id.vtxDScbPrefix05xId };
			int[] prefixFieldIds = { R.id.vtxDSetPrefix01Id, R.id.vtxDSetPrefix02Id,
					R.id.vtxDSetPrefix03Id, R.id.vtxDSetPrefix04Id,
					R.id.vtxDSetPrefix05Id };
			// Both arrays have five slots. Filled entries are packed at the front and the rest
			// stay "": "+44" allowed and "0 9" blocked give whiteList {"+44","",…} and blackList
			// {"09","",…}.
			String[] blackList = new String[prefixFieldIds.length];
			String[] whiteList = new String[prefixFieldIds.length];
			int blackCount = 0; int whiteCount = 0;
			for (int i = 0; i < prefixFieldIds.length; i++) {
				blackList[i] = ""; whiteList[i] = "";
				EditText prefixField = (EditText) dialog.findViewById(prefixFieldIds[i]);
				if (prefixField != null) {
					// Keeps only digits and '+'; a field that is empty after stripping is skipped.
					String number = prefixField.getText().toString().replaceAll("[^\\+0-9]+", "");
					if (number.length() > 0) {
						RadioButton allowRadio = (RadioButton) dialog.findViewById(allowRadioIds[i]);
						if (allowRadio.isChecked()) {
							whiteList[whiteCount++] = number;
						}
						else {
							blackList[blackCount++] = number;
						}
					}
				}
			}
			// Any exception here stops the remaining saves and is swallowed; the first-run check
			// below still runs.
			try {
				CheckBox enable = (CheckBox) dialog
						.findViewById(R.id.vtxDSEnableId);
				sm.setDialerEnabled(enable.isChecked());
				sm.setBlackList(blackList);
				sm.setWhiteList(whiteList);
				Spinner numbers = (Spinner) dialog.findViewById(R.id.vtxDSNumbersId);
				int selected  = numbers.getSelectedItemPosition();
				accessNumbers = sm.getAccessNumbers();
				// The spinner position indexes the session's access-number array, so both must
				// list the numbers in the same order.
				sm.setDialerNumber(accessNumbers[selected]);
				sm.applyDialerSettings();
			} catch (Exception e) {
				// silently ignore me
			}
			if (this.owner.firstRun && this.owner.startupStep == 3 && sm.hasCardFeature()) {
				this.owner.startupStep = 4;
				try {
				  LinphoneActivity.getInstance().finishFirstRun();
				} catch(Exception e) {
					// ignored
				}
			}
			break;
		}
	}
}
