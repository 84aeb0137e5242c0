/*
 * Asks the user, under a call-update title, whether to accept the update, and wires the yes and no
 * buttons to accept and deny listeners that each receive this fragment. Cancelling the dialog, for
 * example with the back key, also answers by calling InCallActivity's respondToCallUpdate with
 * false.
 */
package org.linphone;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("ValidFragment")
public class AcceptCallUpdateDialog extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.accept_call_update_dialog, group);
        // getDialog() is only non-null when the fragment is shown as a dialog, so it must be
        // displayed with show() rather than embedded in a layout.
        getDialog().setTitle(R.string.call_update_title);
        view.findViewById(R.id.yes).setOnClickListener(new CallUpdateAcceptListener(this));
        view.findViewById(R.id.no).setOnClickListener(new CallUpdateDenyListener(this));
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Dismissing the dialog declines the call update
        InCallActivity.getInstance().respondToCallUpdate(false);
    }
}
