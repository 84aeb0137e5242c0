// Stand-in for the SIP/media engine's payload type: mime, clock rate, enabled flag, bitrate, VBR.
package org.linphone.core;

public class ah {
	private final String mime;
	private final int rate;
	final boolean vbr;
	boolean enabled = true;
	int bitrate;

	ah(String mime, int rate, int bitrate, boolean vbr) {
		this.mime = mime;
		this.rate = rate;
		this.bitrate = bitrate;
		this.vbr = vbr;
	}

	public String a() { return mime; }

	public int b() { return rate; }
}
