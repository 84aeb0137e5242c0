// Stand-in for the SIP/media engine's call params: video flag, codecs used, video sizes, encryption, camera.
package org.linphone.core;

public class i {
	boolean videoEnabled;
	ah audio, video;
	VideoSize sent = new VideoSize(0, 0), received = new VideoSize(0, 0);
	n encryption = n.a;
	int cameraId;

	public boolean a() { return videoEnabled; }

	public void setVideoEnabled(boolean enabled) { videoEnabled = enabled; }

	public ah c() { return audio; }

	public ah d() { return video; }

	public VideoSize h() { return sent; }

	public VideoSize i() { return received; }

	public n getMediaEncryption() { return encryption; }

	public int getCameraId() { return cameraId; }

	i copy() {
		i p = new i();
		p.videoEnabled = videoEnabled;
		p.audio = audio;
		p.video = video;
		p.sent = sent;
		p.received = received;
		p.encryption = encryption;
		p.cameraId = cameraId;
		return p;
	}
}
