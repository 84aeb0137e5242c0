// Stand-in for the SIP/media engine's exception.
package org.linphone.core;

public class r extends Exception {
	public r(String message) {
		super(message);
	}
}
