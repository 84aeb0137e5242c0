// Stand-in for the SIP/media engine's media encryption: a = none, b = SRTP, c = ZRTP.
package org.linphone.core;

public enum n {
	a("None"), b("SRTP"), c("ZRTP");

	private final String text;

	n(String text) { this.text = text; }

	@Override
	public String toString() { return text; }
}
