// Stand-in for the SIP/media engine: keeps accounts, codecs, calls and settings in memory; opens no connection, sends nothing.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Holds every account, codec, call and setting as plain fields and turns each change into
 * synchronous listener callbacks through fire, which iterates a copy so a listener may remove
 * itself. A call reaches StreamsRunning only when acceptCall or c is called, and acceptCallUpdate
 * keeps video only if the remote asked for it.
 */
public class LinphoneCore {
	public enum RegistrationState { a, Ok, Cleared, Failed }

	public enum EcCalibratorStatus { Done, DoneNoEcho, Failed }

	private final List<ac> listeners = new ArrayList<ac>();
	private final List<LinphoneProxyConfig> proxies = new ArrayList<LinphoneProxyConfig>();
	private LinphoneProxyConfig defaultProxy;
	private final ah[] audioCodecs = { new ah("opus", 48000, 36, true), new ah("speex", 16000, 32, true), new ah("speex", 8000, 15, true),
			new ah("PCMU", 8000, 64, false), new ah("PCMA", 8000, 64, false), new ah("G722", 8000, 64, false) };
	private final ah[] videoCodecs = { new ah("VP8", 90000, 512, true), new ah("H264", 90000, 512, true) };
	private final Map<String, Boolean> subscriptions = new HashMap<String, Boolean>();
	private boolean networkReachable = true;
	private boolean calibrating;
	private int rotation, videoDevice, echoDelayMs, callCount;
	private n mediaEncryption = n.a;
	private l firewallPolicy = l.NoFirewall;
	private LinphoneCall currentCall;
	private Object videoWindow, previewWindow;

	public void addListener(ac listener) { listeners.add(listener); }

	public void b(ac listener) { listeners.remove(listener); }

	private void fire(Consumer<ac> event) {
		for (ac listener : new ArrayList<ac>(listeners)) event.accept(listener);
	}

	// Accounts: registration is decided at once: disabled -> a (none), no network or bad identity/server -> Failed, expires 0 -> Cleared, else Ok.
	public void addProxyConfig(LinphoneProxyConfig cfg) {
		proxies.add(cfg);
		register(cfg);
	}

	public void removeProxyConfig(LinphoneProxyConfig cfg) {
		if (!proxies.remove(cfg)) return;
		if (cfg == defaultProxy) defaultProxy = null;
		setState(cfg, RegistrationState.Cleared, "Unregistered");
	}

	public void clearProxyConfigs() { for (LinphoneProxyConfig cfg : ah()) removeProxyConfig(cfg); }

	public LinphoneProxyConfig[] ah() { return proxies.toArray(new LinphoneProxyConfig[0]); }

	public void c(LinphoneProxyConfig cfg) { defaultProxy = cfg; }

	public LinphoneProxyConfig getDefaultProxyConfig() { return defaultProxy; }

	public void am() { for (LinphoneProxyConfig cfg : ah()) register(cfg); }

	private void register(LinphoneProxyConfig cfg) {
		if (!cfg.enabled) setState(cfg, RegistrationState.a, "Registration disabled");
		else if (!networkReachable) setState(cfg, RegistrationState.Failed, "No network");
		else if (!cfg.c().matches("(sip:)?[^@:]+@[^@:]+") || cfg.server.isEmpty()) setState(cfg, RegistrationState.Failed, "Bad identity or server address");
		else if (cfg.expires == 0) setState(cfg, RegistrationState.Cleared, "Unregistered");
		else setState(cfg, RegistrationState.Ok, "Registration successful");
	}

	private void setState(LinphoneProxyConfig cfg, RegistrationState state, String message) {
		cfg.state = state;
		fire(listener -> listener.registrationState(this, cfg, state, message));
	}

	public void setNetworkReachable(boolean reachable) {
		networkReachable = reachable;
		am();
	}

	public boolean isNetworkReachable() { return networkReachable; }

	public boolean k() { return networkReachable; }

	// Codecs: the audio list (I) and the video list, each type with its enabled flag and bitrate.
	public ah[] I() { return audioCodecs.clone(); }

	public ah[] getVideoCodecs() { return videoCodecs.clone(); }

	public void a(ah pt, boolean enable) throws r {
		if (!Arrays.asList(audioCodecs).contains(pt) && !Arrays.asList(videoCodecs).contains(pt))
			throw new r("Payload type " + pt.a() + "/" + pt.b() + " is not one of this core's");
		pt.enabled = enable;
	}

	public boolean isPayloadTypeEnabled(ah pt) { return pt.enabled; }

	public boolean b(ah pt) { return pt.vbr; }

	public void a(ah pt, int bitrate) { pt.bitrate = bitrate; }

	public int getPayloadTypeBitrate(ah pt) { return pt.bitrate; }

	private static ah firstEnabled(ah[] codecs) {
		for (ah pt : codecs) if (pt.enabled) return pt;
		return null;
	}

	// Media settings
	public void c(int rotation) { this.rotation = rotation; }

	public int getDeviceRotation() { return rotation; }

	public void setVideoDevice(int id) { videoDevice = id; }

	public int getVideoDevice() { return videoDevice; }

	// the surfaces the video is drawn on (remote) and the camera preview shows on
	public void setVideoWindow(Object window) { videoWindow = window; }

	public Object getVideoWindow() { return videoWindow; }

	public void setPreviewWindow(Object window) { previewWindow = window; }

	public Object getPreviewWindow() { return previewWindow; }

	public void setMediaEncryption(n encryption) { mediaEncryption = encryption; }

	public n getMediaEncryption() { return mediaEncryption; }

	public void setFirewallPolicy(l policy) { firewallPolicy = policy; }

	public l getFirewallPolicy() { return firewallPolicy; }

	// Calls: one current call; invite/receiveCall start one, acceptCall runs its streams.
	public LinphoneCall e() { return currentCall; }

	public LinphoneCall invite(String address, boolean video) { return newCall(address, video, LinphoneCall.State.OutgoingInit); }

	public LinphoneCall receiveCall(String from, boolean video) { return newCall(from, video, LinphoneCall.State.IncomingReceived); }

	private LinphoneCall newCall(String address, boolean video, LinphoneCall.State state) {
		int id = ++callCount;
		// In the real engine the SAS comes from the ZRTP key exchange with the peer. Here it is
		// four hex digits derived from the address and the call count.
		String token = mediaEncryption == n.c ? String.format("%04x", (address + "#" + id).hashCode() & 0xffff) : null;
		LinphoneCall call = new LinphoneCall(address, video, mediaEncryption, token);
		currentCall = call;
		callState(call, state, address);
		return call;
	}

	// Answers an incoming call, or stands for the remote answering an outgoing one.
	public void acceptCall(LinphoneCall call) { c(call, null); }

	// Applies the params (null: the call's own) with the core's codecs, camera and rotation, and runs the streams.
	public void c(LinphoneCall call, i params) {
		i p = (params != null ? params : call.params).copy();
		p.cameraId = videoDevice;
		p.audio = firstEnabled(audioCodecs);
		p.video = p.videoEnabled ? firstEnabled(videoCodecs) : null;
		// The sizes are fixed here, while the real engine's come from the camera and the
		// negotiation with the peer.
		p.sent = p.videoEnabled ? (rotation % 180 == 0 ? new VideoSize(480, 640) : new VideoSize(640, 480)) : new VideoSize(0, 0);
		p.received = p.videoEnabled ? new VideoSize(640, 480) : new VideoSize(0, 0);
		call.params = p;
		LinphoneCallStats.IceState ice = firewallPolicy == l.UseIce ? LinphoneCallStats.IceState.HostConnection : LinphoneCallStats.IceState.NotActivated;
		float audioKbps = p.audio != null ? p.audio.bitrate : 0, videoKbps = p.video != null ? p.video.bitrate : 0;
		// The stats copy the codec bitrate with zero loss instead of measuring the RTP streams as
		// the real engine does.
		call.audioStats.update(audioKbps, audioKbps, ice, 0);
		call.videoStats.update(videoKbps, videoKbps, ice, 0);
		callState(call, LinphoneCall.State.StreamsRunning, "Streams running");
	}

	// The remote asks to change the call (e.g. add video); the app answers with acceptCallUpdate.
	public void remoteRequestsUpdate(LinphoneCall call, boolean video) {
		call.remoteVideo = video;
		call.state = LinphoneCall.State.UpdatedByRemote;
		fire(listener -> listener.callUpdatedByRemote(this, call));
	}

	public void acceptCallUpdate(LinphoneCall call, i params) {
		i p = (params != null ? params : call.params).copy();
		p.videoEnabled = p.videoEnabled && call.remoteVideo;
		c(call, p);
	}

	public void terminateCall(LinphoneCall call) {
		if (call == currentCall) currentCall = null;
		callState(call, LinphoneCall.State.CallEnd, "Call ended");
	}

	private void callState(LinphoneCall call, LinphoneCall.State state, String message) {
		call.state = state;
		fire(listener -> listener.callState(this, call, state, message));
	}

	// Echo calibration: measures the device's echo path (setEchoDelay) and reports on the main looper.
	public void startEchoCalibration(ac listener) throws r {
		if (currentCall != null) throw new r("Cannot calibrate echo during a call");
		if (calibrating) throw new r("Echo calibration already running");
		calibrating = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			calibrating = false;
			EcCalibratorStatus status = echoDelayMs > 0 ? EcCalibratorStatus.Done : echoDelayMs == 0 ? EcCalibratorStatus.DoneNoEcho : EcCalibratorStatus.Failed;
			listener.ecCalibrationStatus(this, status, echoDelayMs);
		});
	}

	public void setEchoDelay(int delayMs) { echoDelayMs = delayMs; }

	// Presence: a remote asks to follow us; the app's answer is kept per address.
	public void receiveSubscriptionRequest(String address) {
		subscriptions.put(address, null);
		fire(listener -> listener.newSubscriptionRequest(this, address));
	}

	public void answerSubscriptionRequest(String address, boolean accept) { subscriptions.put(address, accept); }

	public Boolean getSubscriptionAnswer(String address) { return subscriptions.get(address); }
}
