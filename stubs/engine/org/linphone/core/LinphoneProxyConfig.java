// Stand-in for the SIP/media engine's account: identity, server, expiry, enabled flag, registration state.
package org.linphone.core;

public class LinphoneProxyConfig {
	private final String identity;
	final String server;
	final int expires;
	final boolean enabled;
	LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.a;

	public LinphoneProxyConfig(String identity, String server, int expires, boolean enabled) {
		this.identity = identity;
		this.server = server;
		this.expires = expires;
		this.enabled = enabled;
	}

	public String c() { return identity; }

	public LinphoneCore.RegistrationState l() { return state; }
}
