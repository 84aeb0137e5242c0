/*
 * Dialog button handler that passes true to call.d() and, if the fragment's encryption icon
 * exists, shows the security-ok image; TokenUnverifiedListener is its counterpart that passes
 * false.
 */
package org.linphone;

import android.content.DialogInterface;

import org.linphone.core.LinphoneCall;

class TokenVerifiedListener implements DialogInterface.OnClickListener {
    final StatusFragment fragment;

    final LinphoneCall call;

    TokenVerifiedListener(StatusFragment fragment, LinphoneCall call) {
        this.fragment = fragment;
        this.call = call;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        call.d(true);
        if (fragment.encryption != null) fragment.encryption.setImageResource(R.drawable.security_ok);
    }
}
