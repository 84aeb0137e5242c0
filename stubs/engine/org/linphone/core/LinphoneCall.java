// Stand-in for the SIP/media engine's call: state, params, stats, SAS and zoom kept in memory.
package org.linphone.core;

public class LinphoneCall {
	public enum State { IncomingReceived, OutgoingInit, StreamsRunning, UpdatedByRemote, CallEnd }

	private final String remoteAddress;
	private final String token;
	private boolean tokenVerified;
	private boolean camera = true;
	private final float[] zoom = { 1f, 0.5f, 0.5f };
	final LinphoneCallStats audioStats = new LinphoneCallStats(), videoStats = new LinphoneCallStats();
	i params = new i();
	boolean remoteVideo;
	State state;

	LinphoneCall(String remoteAddress, boolean video, n encryption, String token) {
		this.remoteAddress = remoteAddress;
		this.token = token;
		params.videoEnabled = video;
		params.encryption = encryption;
	}

	public String getRemoteAddress() { return remoteAddress; }

	public State getState() { return state; }

	// current params, a copy
	public i h() { return params.copy(); }

	public LinphoneCallStats e() { return audioStats; }

	public LinphoneCallStats f() { return videoStats; }

	// Quality 0..5 from the worst packet loss; -1 while no stream runs.
	public float n() {
		if (state != State.StreamsRunning && state != State.UpdatedByRemote) return -1;
		return 5f * (1f - Math.max(audioStats.loss, videoStats.loss) / 100f);
	}

	// camera enabled
	public boolean i() { return camera; }

	public void enableCamera(boolean enabled) { camera = enabled; }

	// ZRTP short authentication string, null without ZRTP
	public String getAuthenticationToken() { return token; }

	public boolean isAuthenticationTokenVerified() { return tokenVerified; }

	public void d(boolean verified) { tokenVerified = verified; }

	// video zoom: factor and centre
	public void a(float factor, float cx, float cy) {
		zoom[0] = factor;
		zoom[1] = cx;
		zoom[2] = cy;
	}

	public float[] getVideoZoom() { return zoom.clone(); }
}
