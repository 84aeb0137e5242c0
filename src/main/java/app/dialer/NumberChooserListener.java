/*
 * Handles a tap in the phone-number chooser dialog that DialerManager.readContactNumber builds
 * when a contact has more than one number, cleaning the chosen entry before handing it on.
 */
package app.dialer;

import android.content.DialogInterface;

class NumberChooserListener implements DialogInterface.OnClickListener {

	final DialerManager dialer;
	final CharSequence numbers[];
	final NumberSelectedCallback callback;
	
	NumberChooserListener(DialerManager dialer, CharSequence numbers[],NumberSelectedCallback callback){
		this.dialer=dialer;
		this.numbers=numbers;
		this.callback=callback;
	}
	
	/**
	 * The which index points into numbers, the same array given to the dialog as its items;
	 * dashes, parentheses and spaces are dropped, so "(555) 123-4567" becomes "5551234567".
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Perform action on click
		String number = numbers[which].toString().replace("-", "")
				.replace("(", "").replace(")", "").replace(" ", "");

		// callback number read
		try {
			// Any exception thrown by the callback is swallowed, so the dialog click never fails.
			if (callback != null) {
				callback.onNumberSelected(number);
			}
		} catch (Exception e) {
			// error in callback function
		}
	}
		
}
