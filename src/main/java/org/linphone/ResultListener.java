package org.linphone;

/**
 * Result callback interface.
 *
 */
public interface ResultListener {
    /**
     * Indicates result is available.
     * @param result Selected result
     */
    void onResult(String result);
}
