/*
 * Closes the reset confirmation dialog from its negative button without changing any setting.
 */
package org.linphone;

import android.content.DialogInterface;

class ResetCancelClickListener implements DialogInterface.OnClickListener {
    final ResetConfirmClickListener listener;

    ResetCancelClickListener(ResetConfirmClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
