/*
 * Subclass of LinphoneException whose four constructors pass the message and cause unchanged to
 * the parent, so it can be caught as either type.
 */
package org.linphone;

public class LinphoneDetailedException  extends LinphoneException{

    public LinphoneDetailedException() {
    }

    public LinphoneDetailedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LinphoneDetailedException(String detailMessage) {
        super(detailMessage);
    }

    public LinphoneDetailedException(Throwable throwable) {
        super(throwable);
    }

}
