/*
 * Handles an API reply for a MoreFragment dialog, choosing its action by the dialog's layout. A
 * non-empty description is always shown, and a code of zero means success. For card info it stores
 * the auth token and feature flag, reloads the main view when the flag changes outside startup
 * step 1, then dismisses the dialog. For ANI setup it loads the pinless numbers and resets
 * dismissOnError.
 */
package org.linphone;

import android.app.Dialog;
import android.widget.CheckBox;

import java.util.Properties;

import org.json.JSONObject;

class ApiCallback implements ApiResponseListener {
	final MoreFragment owner;
	final Integer layoutId;
	final Dialog dialog;
	final Properties properties;

	ApiCallback(MoreFragment moreFragment, Integer integer, Dialog dialog, Properties props) {
		this.owner = moreFragment;
		this.layoutId = integer;
		this.dialog = dialog;
		this.properties = props;
	}

	@Override
	public void onResponse(long respCode, String respDesc, JSONObject json) {
		if (respDesc.length() > 0)
			owner.showMessage(respDesc);
		if (respCode == 0L) {
			switch (this.layoutId) {
			case R.layout.vtxcardinfo:
				boolean rememberMe = ((CheckBox) dialog.findViewById(R.id.vtxCardInfoRememberId)).isChecked();
				try {
					SessionManager sm = SessionManager.getInstance();
					if (json.has("authtoken")) {
						String auth = json.optString("authtoken");
						sm.setAuthToken("" + auth);
					}
					// The feature is set only if the comma-separated CardFeatures list contains
					// exactly "pld": "abc,pld" sets it, but "pld2" does not.
					boolean oldFts = sm.hasCardFeature();
					boolean features = false;
					if (json.has("CardFeatures")) {
						String[] feats = json.optString("CardFeatures").split(",");
						for (int j = 0; j < feats.length; j++) {
							if ("pld".equals(feats[j]))
								features = true;
						}
					}
					sm.setCardInfo(rememberMe, features);
					if (this.owner.startupStep != 1 && oldFts != features) {
						LinphoneActivity.getInstance().reloadFeatures();
						LinphoneActivity.getInstance().refreshMainView();
					}
					if (features) {
						sm.applyDialerSettings();
					}

				} catch (Exception e) {
					// ignored
				}
				// Reached even if parsing threw, because the exception is swallowed above.
				dialog.dismiss();
				break;
			case R.layout.vtxanisetup:
				owner.loadPinlessNumbers(dialog, json);
				// With the flag at "0", a later error reply that uses these same properties leaves
				// the dialog open.
				properties.setProperty("dismissOnError", "0");
				break;
			default:
				dialog.dismiss();
				break;
			}
		} else {
			switch (this.layoutId) {
			case R.layout.vtxanisetup:
				// On failure the ANI dialog closes only when dismissOnError is "1"; a missing
				// property counts as "0".
				if (properties.getProperty("dismissOnError", "0").toString().equals("1")) {
					dialog.dismiss();
				}
				break;
			}
		}
	}
}
