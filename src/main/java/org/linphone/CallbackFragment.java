/*
 * Collects a "from" and a "to" phone number, lets the user fill either one from the contact
 * picker, and sends a "callback" API request through SessionManager. onClick routes button presses
 * either to placeCall or to pickContact with REQUEST_FROM_CONTACT or REQUEST_TO_CONTACT.
 * onActivityResult passes the picked contact to a ContactPickResultListener, which writes it into
 * fromEdit or toEdit. placeCall normalizes and validates both fields, then builds the JSON request
 * whose reply goes to CallbackResponseHandler. The static instance is set in onCreateView and
 * handed out by getInstance.
 */
package org.linphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import org.json.JSONObject;

public class CallbackFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "VTXCallbackFragment";

    /**
     * Holds the most recent fragment whose view was created; null until the first onCreateView.
     */
    private static CallbackFragment instance = null;
    /**
     * Request codes passed to pickContact and matched again in onActivityResult and
     * ContactPickResultListener.
     */
    static final int REQUEST_FROM_CONTACT = 21;
    static final int REQUEST_TO_CONTACT = 22;

    private View rootView;
    private String callbackName;
    private LayoutInflater inflater;

    /**
     * Package-visible so ContactPickResultListener and CallbackResponseHandler can read and write
     * the two fields.
     */
    EditText fromEdit = null;
    EditText toEdit = null;

    public static CallbackFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance=this;
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.vtxcallback, container, false);

        ImageButton imgButton = (ImageButton) rootView.findViewById(R.id.CallbackFromBtn);
        imgButton.setOnClickListener(this);

        imgButton = (ImageButton) rootView.findViewById(R.id.CallbackToBtn);
        imgButton.setOnClickListener(this);

        Button button = (Button) rootView.findViewById(R.id.CallbackCallNow);
        button.setOnClickListener(this);

        fromEdit = (EditText) rootView.findViewById(R.id.CallbackFromEdit);
        // Prefills the local number only when SessionManager exists; any exception is ignored and
        // leaves the field empty.
        try {
            if (SessionManager.isInstantiated()) {
                fromEdit.setText(SessionManager.getInstance().getLocalPhoneNumber());
            }
        } catch (Exception e) {
        }
        toEdit = (EditText) rootView.findViewById(R.id.CallbackToEdit);

        SessionManager.getInstance().setupPhoneEdit(fromEdit);
        SessionManager.getInstance().setupPhoneEdit(toEdit);

        callbackName = getResources().getString(R.string.app_callback_name);

        try {
            /** Hook up the right icon when the layout has one **/
            View rightIcon = rootView.findViewById(R.id.vtxDlgRightIconId);
            if (null != rightIcon) {
                SessionManager.getInstance().attachHelp(rootView, rightIcon);
            }
        } catch (Exception e) {
        }


        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The view id doubles as the request code: the from button replaces it with
        // REQUEST_FROM_CONTACT and falls through, while the to button keeps its id until the check
        // below swaps it.
        int requestCode = view.getId();
        switch (requestCode) {
            case R.id.CallbackCallNow:
                placeCall(view);
                break;
            case R.id.CallbackFromBtn:
                requestCode = REQUEST_FROM_CONTACT;
                // falls through
            case R.id.CallbackToBtn:
                try {
                    // True only when entered directly from the to button, since after the
                    // fall-through the value already holds REQUEST_FROM_CONTACT.
                    if (R.id.CallbackToBtn == requestCode) {
                        requestCode = REQUEST_TO_CONTACT;
                    }
                    SessionManager.getInstance().pickContact(this, requestCode);
                } catch (Exception c) {
                    Toast.makeText(view.getContext(), "No contacts found", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LinphoneActivity.isInstantiated()) {
            LinphoneActivity.getInstance().selectMenu(SidePanelTab.CONTACTS);
            LinphoneActivity.getInstance().updateMenu();
        }
        try {
            SessionManager.getInstance().refresh();
        } catch (Exception c) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored; unknown request codes are handed to the superclass only
        // when the result is OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FROM_CONTACT:
                case REQUEST_TO_CONTACT:
                    try {
                        // The request code travels with the listener so the picked number lands in
                        // the field that started the pick.
                        SessionManager.getInstance().readPickedContact(this, data, new ContactPickResultListener(this, requestCode));
                    } catch (Exception c) {
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    void showMessage(String msg) {
        // The message is shown only while LinphoneActivity exists; otherwise it is dropped.
        if (LinphoneActivity.isInstantiated()) {
            LinphoneActivity.getInstance().showMessageDialog(rootView.getContext(), callbackName, msg);
        }
    }

    private String formatNumber(String phoneNumber) {
        return normalizeNumber(phoneNumber, "US");
    }

    private String normalizeNumber(String phoneNumber, String phoneRegion) {
        String value = null;
        try {
            // Keeps digits only, so "+1 (555) 010-9999" becomes "15550109999"; a null input throws
            // here and the catch returns null.
            value = phoneNumber.replaceAll("[^0-9]+", "");

            // Strip off the number dialing codes
            if (value.startsWith("011")) {
                value = value.substring(3);
            }
            if (value.startsWith("00")) {
                value = value.substring(2);
            }

        } catch (Exception e) {
            Log.d(TAG, "Exception=" + e.getMessage());
            value = null;
        }


        return value;
    }

    private boolean isValidNumber(String phoneNumber) {
        // Accepts seven or more digits or exactly two; "5551234" and "12" pass, "123" fails.
        return (phoneNumber.length() >= 7) || (phoneNumber.length() == 2);
    }

    private void placeCall(View v) {
        boolean privateCLID;

        // Normalize
        fromEdit.setText(formatNumber(fromEdit.getText().toString()));
        toEdit.setText(formatNumber(toEdit.getText().toString()));

        String fromText = fromEdit.getText().toString();
        String toText = toEdit.getText().toString();
        String errorMsg = null;

        // The checks run in order and each one overwrites errorMsg, so when several fail the
        // to-number error wins over the from-number error, which wins over the same-number error.
        if (fromText.equalsIgnoreCase(toText)) {
            errorMsg = getResources().getString(R.string.CallbackFromToError);
        }

        if (!isValidNumber(fromText)) {
            errorMsg = getResources().getString(R.string.CallbackFromError);
        }
        if (!isValidNumber(toText)) {
            errorMsg = getResources().getString(R.string.CallbackToError);
        }

        if (null == errorMsg) {
            // The hide caller ID checkbox is read only once both numbers have passed validation.
            privateCLID = ((CheckBox) rootView.findViewById(R.id.HideCLID)).isChecked();

            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject();
                jsonObj.put("apiname", "callback");
                jsonObj.put("fromphone", fromText);
                jsonObj.put("tophone", toText);
                jsonObj.put("hideclid", privateCLID);

                ApiResponseListener listener = new CallbackResponseHandler(this);
                // The reply is delivered to CallbackResponseHandler, which shows any message and
                // saves the from number on success.
                SessionManager.getInstance().sendApiRequest(getResources().getString(R.string.CallbackPleaseWait), jsonObj, listener, true);
            } catch (Exception e) {
                // JSON or request failures are logged and not shown to the user.
                SessionManager.getInstance().logError("ZXZX.CB", e.getMessage());
            }
        } else {
            showMessage(errorMsg);
        }
    }
}
