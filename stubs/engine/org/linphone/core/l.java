// Stand-in for the SIP/media engine's firewall policy (NAT traversal mode); a(key) parses the preference value.
package org.linphone.core;

public enum l {
	NoFirewall("none"), UseStun("stun"), UseIce("ice"), UseUpnp("upnp");

	private final String key;

	l(String key) { this.key = key; }

	public static l a(String key) {
		for (l policy : values()) if (policy.key.equals(key)) return policy;
		throw new IllegalArgumentException("No firewall policy " + key);
	}
}
