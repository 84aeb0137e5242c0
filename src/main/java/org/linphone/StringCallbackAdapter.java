/*
 * Adapts the dialer's number-selected callback to a ResultListener by forwarding the selected
 * number as the result string. With a null listener the selection is dropped.
 */
package org.linphone;

import app.dialer.NumberSelectedCallback;

class StringCallbackAdapter implements NumberSelectedCallback {
    final SessionManager manager;
    final ResultListener listener;

    StringCallbackAdapter(SessionManager manager, ResultListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onNumberSelected(String number) {
        if ( listener != null ) {
            listener.onResult(number);
        }
    }
}
