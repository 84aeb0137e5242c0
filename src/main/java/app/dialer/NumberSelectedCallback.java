package app.dialer;

/**
 * Receives a number with dashes, parentheses and spaces removed. It may be empty when no number
 * was found.
 */
public interface NumberSelectedCallback {
	/**
	 * Callback for reading a contact's number from the contacts list.
	 */
	public void onNumberSelected(String number);
}
