/*
 * Dialog button handler that passes false to call.d() and, if the fragment's encryption icon
 * exists, switches it to the pending security image; nothing happens when no call was given.
 */
package org.linphone;

import android.content.DialogInterface;

import org.linphone.core.LinphoneCall;

class TokenUnverifiedListener implements DialogInterface.OnClickListener {
    final StatusFragment fragment;

    final LinphoneCall call;

    TokenUnverifiedListener(StatusFragment fragment, LinphoneCall call) {
        this.fragment = fragment;
        this.call = call;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (call != null) {
            call.d(false);
            if (fragment.encryption != null) fragment.encryption.setImageResource(R.drawable.security_pending);
        }
    }
}
