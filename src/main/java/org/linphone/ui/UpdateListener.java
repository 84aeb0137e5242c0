package org.linphone.ui;

/**
 * Told when the shown state should be refreshed.
 */
public interface UpdateListener {
	/**
	 * Carries no data; the listener reads the new state itself.
	 */
	void onUpdate();
}
