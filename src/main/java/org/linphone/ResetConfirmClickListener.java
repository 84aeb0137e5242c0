/*
 * Asks for confirmation before a settings reset. A click builds an alert titled with the app name;
 * yes runs ResetConfirmDialogListener and no runs ResetCancelClickListener.
 */
package org.linphone;

import android.app.AlertDialog;
import android.preference.Preference;
import android.text.Html;

class ResetConfirmClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settings;

    ResetConfirmClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    public boolean onPreferenceClick(Preference preference) {
        String title = this.settings.getResString(R.string.app_name);
        String message = this.settings.getResString(R.string.vtxAdvanceSettingResetConfirmTxt);
        AlertDialog.Builder builder = new AlertDialog.Builder(preference.getContext());
        // Text containing "<b>" after its first character is rendered through Html.fromHtml; any
        // other text is shown as is.
        if (message.indexOf("<b>") > 0) {
            builder.setMessage(Html.fromHtml(message));
        } else {
            builder.setMessage(message);
        }
        builder.setTitle(title).setCancelable(true).setPositiveButton(R.string.yes, new ResetConfirmDialogListener(this)).setNegativeButton(R.string.no, new ResetCancelClickListener(this));
        builder.create().show();
        return true;
    }
}
