/*
 * Checked exception base type whose constructors pass an optional message and cause straight to
 * Exception.
 */
package org.linphone;

public class LinphoneException extends Exception {

    public LinphoneException() {
    }

    public LinphoneException(String message) {
        super(message);
    }

    public LinphoneException(Throwable cause) {
        super(cause);
    }

    public LinphoneException(String message, Throwable throwable) {
        super(message, throwable);

    }
}
