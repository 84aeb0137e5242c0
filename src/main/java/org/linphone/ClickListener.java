/*
 * Routes a click inside one of MoreFragment's pop-up dialogs to the right action on the owner. It
 * picks the action by the layout id that showDialog stored in a Properties tag on the dialog's
 * decor view. Submit clicks on the card, promotion and ANI forms return early and leave the dialog
 * open, so the owner decides when it closes. Every other click ends by dismissing the dialog.
 */
package org.linphone;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Properties;

class ClickListener implements OnClickListener {
	final MoreFragment owner;
	final Dialog dialog;	
	ClickListener(MoreFragment w_owner, Dialog w_dialog) {
		owner = w_owner;
		dialog = w_dialog;
	}
	@Override
	public void onClick(View v) {
		int clickId = v.getId();

		SessionManager session = SessionManager.getInstance(); 
		
		Properties dialogProps = (Properties)dialog.getWindow().getDecorView().getTag();
		Integer layoutId = Integer.valueOf(dialogProps.getProperty("LayoutId","-1"));
		switch (layoutId) {
		case R.layout.vtxcardinfo:
			if (clickId == R.id.vtxCardInfoSubmitId) {
				owner.submitCardInfo(dialog);
				return;
			}
			break;
		case R.layout.vtxpromotion:
			if (clickId == R.id.vtxPromotionSubmitId) {
				owner.submitPromotion(dialog);
				return;
			}
			break;
			
		case R.layout.vtxanisetup:
			if (clickId == R.id.vtxANISetupAddId) {
				owner.handleAniAction(dialog, "add", null);
				return;
			}
			break;

			
		case R.layout.vtxvoicelang:
			if (clickId == R.id.vtxVoiceLangSubmitId) {
				RadioButton rb;
				try {
					// No checked button gives id -1, so findViewById returns null. The exception
					// that follows is caught and logged, and the dialog is still dismissed.
					rb = (RadioButton)dialog.findViewById(((RadioGroup)dialog.findViewById(R.id.vtxVoicePreferredId)).getCheckedRadioButtonId());
					session.setVoiceLanguage(rb.getTag().toString());
				} catch (Exception ex) {
					Log.d("ZXZX.MV",ex.getMessage());
				}
			}
			break;
		}
		dialog.dismiss();
	}
}
