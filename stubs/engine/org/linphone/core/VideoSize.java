// Stand-in for the SIP/media engine's video size; b() is the displayable "WxH".
package org.linphone.core;

public class VideoSize {
	private final int width, height;

	VideoSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public String b() { return width + "x" + height; }
}
