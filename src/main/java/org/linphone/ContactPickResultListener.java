package org.linphone;

/**
 * Writes a picked contact's number into From or To.
 */
class ContactPickResultListener implements ResultListener {
    final CallbackFragment fragment;

    final int requestCode;

    ContactPickResultListener(CallbackFragment _fragment, int _requestCode) {
        this.fragment = _fragment;
        this.requestCode = _requestCode;
    }

    @Override
    public void onResult(String strPhoneNumber) {
        try {
            // 21 and 22 must stay equal to REQUEST_FROM_CONTACT and REQUEST_TO_CONTACT. Other
            // codes are ignored.
            if (requestCode == 21) {
                fragment.fromEdit.setText(strPhoneNumber);
            } else if (requestCode == 22) {
                fragment.toEdit.setText(strPhoneNumber);
            }
        } catch (Exception e) {
        }
    }
}
