package org.linphone;

/**
 * Checked exception; every constructor only passes its arguments to Exception.
 */
public class LinphoneException extends Exception {

    public LinphoneException() {
    }

    public LinphoneException(String sessionDescriptionError) {
        super(sessionDescriptionError);
    }

    public LinphoneException(Throwable all) {
        super(all);
    }

    public LinphoneException(String message, Throwable throwable) {
        super(message, throwable);

    }
}
