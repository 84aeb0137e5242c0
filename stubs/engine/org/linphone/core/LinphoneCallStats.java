// Stand-in for the SIP/media engine's stream stats: bandwidths, ICE state, packet loss.
package org.linphone.core;

public class LinphoneCallStats {
	public enum IceState {
		NotActivated("Not activated"), Failed("Failed"), InProgress("In progress"),
		HostConnection("Host connection"), ReflexiveConnection("Reflexive connection"), RelayConnection("Relay connection");

		private final String text;

		IceState(String text) { this.text = text; }

		@Override
		public String toString() { return text; }
	}

	private float download, upload;
	private IceState ice = IceState.NotActivated;
	float loss;

	public IceState b() { return ice; }

	public float c() { return download; }

	public float d() { return upload; }

	// Sets what the stream measured: kbit/s down and up, ICE state, packet loss in percent.
	public void update(float downloadKbps, float uploadKbps, IceState iceState, float lossPercent) {
		download = downloadKbps;
		upload = uploadKbps;
		ice = iceState;
		loss = lossPercent;
	}
}
