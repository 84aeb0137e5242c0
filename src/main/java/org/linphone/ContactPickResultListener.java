/*
 * Takes the phone number read from a picked contact and writes it into CallbackFragment's from or
 * to field, chosen by the request code.
 */
package org.linphone;

class ContactPickResultListener implements ResultListener {
    final CallbackFragment fragment;

    /**
     * Holds REQUEST_FROM_CONTACT or REQUEST_TO_CONTACT as passed from onActivityResult.
     */
    final int requestCode;

    ContactPickResultListener(CallbackFragment _fragment, int _requestCode) {
        this.fragment = _fragment;
        this.requestCode = _requestCode;
    }

    @Override
    public void onResult(String strPhoneNumber) {
        try {
            // Other codes are ignored.
            if (requestCode == CallbackFragment.REQUEST_FROM_CONTACT) {
                fragment.fromEdit.setText(strPhoneNumber);
            } else if (requestCode == CallbackFragment.REQUEST_TO_CONTACT) {
                fragment.toEdit.setText(strPhoneNumber);
            }
        } catch (Exception e) {
        }
    }
}
