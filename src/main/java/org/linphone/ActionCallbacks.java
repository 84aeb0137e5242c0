/*
 * Declares three outcome callbacks for an action: success, failure and cancellation.
 */
package org.linphone;

public interface ActionCallbacks {
    public void onSuccess();

    public void onFailure();

    public void onCancel();
}
