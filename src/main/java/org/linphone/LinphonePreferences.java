/*
 * A single instance, created lazily from the session manager's context, reads and writes straight
 * through the default SharedPreferences. Every setter commits at once, so a read right after it
 * sees the new value. Accounts live under numbered keys beside a separate account_count, and
 * addAccount and deleteAccount keep the numbering dense from 0. The media encryption and firewall
 * policy are also pushed to the core when one exists. Getters give a default when a key is
 * missing.
 */
package org.linphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

import org.linphone.core.l;
import org.linphone.core.n;

/**
 * The app's settings and SIP accounts, kept in the default shared preferences. Settings that have
 * a preference key in the resources are stored under that key, so the settings screen and
 * DialerManager's defaults read the same values.
 */
public class LinphonePreferences {
	private static LinphonePreferences instance;
	private final Context context;

	private LinphonePreferences(Context context) {
		this.context = context;
	}

	/**
	 * The first call needs SessionManager to already hold a context, since the instance keeps that
	 * context for good.
	 */
	public static synchronized LinphonePreferences getInstance() {
		if (instance == null)
			instance = new LinphonePreferences(SessionManager.getInstance().getContext());
		return instance;
	}

	private SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Resolves a string resource to its text, which serves as the key.
	 */
	private String key(int resId) {
		return context.getString(resId);
	}

	/**
	 * Each single value gets its own editor and a synchronous commit.
	 */
	private void put(String key, Object value) {
		SharedPreferences.Editor edit = sp().edit();
		put(edit, key, value);
		edit.commit();
	}

	/**
	 * Boolean values are stored as booleans and Integer values as ints; anything else is stored as
	 * String.valueOf, so a value must be written with the type its getter reads. getAccountString
	 * expects a String and getAccountBool a Boolean.
	 */
	private static void put(SharedPreferences.Editor edit, String key, Object value) {
		if (value instanceof Boolean)
			edit.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			edit.putInt(key, (Integer) value);
		else
			edit.putString(key, String.valueOf(value));
	}

	// Accounts: "account_<n>_<field>", numbered from 0
	private String accountKey(int n, String field) {
		// For example accountKey(2, "domain") gives "account_2_domain", and an empty field gives
		// the prefix "account_2_". The trailing underscore keeps account 1's prefix from matching
		// account 10's keys.
		return "account_" + n + "_" + field;
	}

	private String getAccountString(int n, String field, String def) {
		return sp().getString(accountKey(n, field), def);
	}

	private boolean getAccountBool(int n, String field, boolean def) {
		return sp().getBoolean(accountKey(n, field), def);
	}

	void setAccountField(int n, String field, Object value) {
		put(accountKey(n, field), value);
	}

	public int getAccountCount() {
		return sp().getInt("account_count", 0);
	}

	/** Appends an account with its credentials and returns its index. */
	public int addAccount(String username, String password, String domain) {
		// The new index equals the old count. With 2 accounts the new one is index 2 and the count
		// becomes 3, written after the fields.
		int n = getAccountCount();
		setAccountField(n, "username", username);
		setAccountField(n, "password", password);
		setAccountField(n, "domain", domain);
		put("account_count", n + 1);
		return n;
	}

	/** Removes account n; the accounts after it move down one place. */
	public void deleteAccount(int n) {
		int count = getAccountCount();
		// A snapshot taken before any edit, so the move loop reads every account's old values.
		Map<String, ?> all = sp().getAll();
		SharedPreferences.Editor edit = sp().edit();
		for (String k : all.keySet()) {
			if (k.startsWith(accountKey(n, "")))
				edit.remove(k);
		}
		// Each later field is removed and put one place down, over the removal of that key.
		for (int i = n + 1; i < count; i++) {
			String prefix = accountKey(i, "");
			for (Map.Entry<String, ?> e : all.entrySet()) {
				if (e.getKey().startsWith(prefix)) {
					edit.remove(e.getKey());
					// The substring keeps the field name, so "account_3_domain" becomes
					// "account_2_domain".
					put(edit, accountKey(i - 1, e.getKey().substring(prefix.length())), e.getValue());
				}
			}
		}
		edit.commit();
		// The count is committed separately, after the moved fields.
		put("account_count", count - 1);
		// count is still the old count. With 3 accounts and default 2, deleting 0 or 2 gives
		// default 1. With default 1, deleting 1 leaves 1, which is now the former account 2.
		int def = getDefaultAccountIndex();
		if (def > n || def >= count - 1)
			put("default_account", Math.max(0, def - 1));
	}

	public String getAccountUsername(int n) {
		return getAccountString(n, "username", "");
	}

	public String getAccountUserId(int n) {
		return getAccountString(n, "userid", "");
	}

	public String getAccountPassword(int n) {
		return getAccountString(n, "password", "");
	}

	public String getAccountDomain(int n) {
		return getAccountString(n, "domain", "");
	}

	public String getAccountServer(int n) {
		return getAccountString(n, "server", "");
	}

	public String getAccountProxy(int n) {
		return getAccountString(n, "proxy", "");
	}

	public String getAccountExpires(int n) {
		// Stored as text, and ExpiresChangeListener only accepts text that parses as an int.
		return getAccountString(n, "expires", "3600");
	}

	public String getAccountStunServer(int n) {
		return getAccountString(n, "stun", "");
	}

	/** The transport's preference key: one of R.string.pref_transport_{udp,tcp,tls}_key. */
	public String getAccountTransportKey(int n) {
		// With no transport stored, the account reads as the UDP key.
		return getAccountString(n, "transport", key(R.string.pref_transport_udp_key));
	}

	/**
	 * Maps the stored key to its display string; any key other than the TCP or TLS key gives UDP.
	 */
	public String getAccountTransportString(int n) {
		String transport = getAccountTransportKey(n);
		if (transport.equals(key(R.string.pref_transport_tcp_key)))
			return key(R.string.pref_transport_tcp);
		if (transport.equals(key(R.string.pref_transport_tls_key)))
			return key(R.string.pref_transport_tls);
		return key(R.string.pref_transport_udp);
	}

	public boolean isAccountEnabled(int n) {
		// Accounts count as enabled until a false value is stored.
		return getAccountBool(n, "enabled", true);
	}

	public boolean isAccountDisabled(int n) {
		return !isAccountEnabled(n);
	}

	public boolean isAccountPublishEnabled(int n) {
		return getAccountBool(n, "publish", false);
	}

	public boolean isAccountPushEnabled(int n) {
		return getAccountBool(n, "push", false);
	}

	public boolean isAccountReserveEnabled(int n) {
		return getAccountBool(n, "reserve", false);
	}

	public String getAccountMediaEncryption(int n) {
		return getAccountString(n, "mediaencryption", "");
	}

	public int getDefaultAccountIndex() {
		// Reads 0 when unset, even with no accounts.
		return sp().getInt("default_account", 0);
	}

	public void setDefaultAccount(int n) {
		put("default_account", n);
	}

	// Settings
	public String getStunServer() {
		return sp().getString(key(R.string.pref_stun_server_key), "");
	}

	public void setStunServer(String server) {
		put(key(R.string.pref_stun_server_key), server);
	}

	public boolean isIceEnabled() {
		return sp().getBoolean(key(R.string.pref_ice_enable_key), false);
	}

	public void setIceEnabled(boolean enabled) {
		put(key(R.string.pref_ice_enable_key), enabled);
	}

	public boolean isUpnpEnabled() {
		return sp().getBoolean(key(R.string.pref_upnp_enable_key), false);
	}

	public void setUpnpEnabled(boolean enabled) {
		put(key(R.string.pref_upnp_enable_key), enabled);
	}

	public boolean isRandomPorts() {
		// Unlike the other switches here, random ports default to true.
		return sp().getBoolean(key(R.string.pref_transport_use_random_ports_key), true);
	}

	public void setRandomPorts(boolean random) {
		put(key(R.string.pref_transport_use_random_ports_key), random);
	}

	public String getSipPort() {
		return sp().getString(key(R.string.pref_sip_port_key), "5060");
	}

	public void setSipPort(int port) {
		// The port is stored as text, for example 5070 becomes "5070", because getSipPort reads it
		// with getString.
		put(key(R.string.pref_sip_port_key), String.valueOf(port));
	}

	public boolean isWifiOnly() {
		return sp().getBoolean(key(R.string.pref_wifi_only_key), false);
	}

	public void setWifiOnly(Boolean wifiOnly) {
		put(key(R.string.pref_wifi_only_key), wifiOnly);
	}

	public boolean isAutoStart() {
		return sp().getBoolean(key(R.string.pref_autostart_key), false);
	}

	public void setAutoStart(boolean autoStart) {
		put(key(R.string.pref_autostart_key), autoStart);
	}

	public boolean isBackgroundMode() {
		return sp().getBoolean(key(R.string.pref_background_mode_key), false);
	}

	public void setBackgroundMode(boolean backgroundMode) {
		put(key(R.string.pref_background_mode_key), backgroundMode);
	}

	public void setSipInfoDtmf(boolean enabled) {
		put(key(R.string.pref_sipinfo_dtmf_key), enabled);
	}

	public void setRfc2833Dtmf(boolean enabled) {
		put(key(R.string.pref_rfc2833_dtmf_key), enabled);
	}

	public void setVoiceMail(String uri) {
		put(key(R.string.pref_voice_mail_key), uri);
	}

	public String getTransport() {
		// The global transport defaults to the UDP display string, while each account stores a
		// transport key.
		return sp().getString("transport", key(R.string.pref_transport_udp));
	}

	public void setTransport(String transport) {
		put("transport", transport);
	}

	public n getMediaEncryption() {
		// Stored by constant name; a stored name that matches no constant makes valueOf throw
		// IllegalArgumentException.
		return n.valueOf(sp().getString("media_encryption", n.a.name()));
	}

	/** Stored, and set on the core so that the next calls use it. */
	public void setMediaEncryption(n encryption) {
		put("media_encryption", encryption.name());
		// Without a running core only the stored value changes.
		if (SessionManager.getCoreOrNull() != null)
			SessionManager.getCore().setMediaEncryption(encryption);
	}

	public l getFirewallPolicy() {
		return l.valueOf(sp().getString("firewall_policy", l.NoFirewall.name()));
	}

	/** Stored, and set on the core as its firewall policy. */
	public void setFirewallPolicy(l policy) {
		put("firewall_policy", policy.name());
		if (SessionManager.getCoreOrNull() != null)
			SessionManager.getCore().setFirewallPolicy(policy);
	}

	public int getCodecBitrate() {
		return sp().getInt("codec_bitrate", 36);
	}

	public void setCodecBitrate(int bitrate) {
		put("codec_bitrate", bitrate);
	}

	/**
	 * From here on, values go under fixed literal keys rather than resource keys, so the settings
	 * screen's resource-keyed preferences do not read them.
	 */
	public void setKeepAlive(boolean enabled) {
		put("keep_alive", enabled);
	}

	public void setDtmfAuto(boolean enabled) {
		put("dtmf_auto", enabled);
	}

	public void setServerPref(boolean enabled) {
		put("server_pref", enabled);
	}

	public void setAudioPref(boolean enabled) {
		put("audio_pref", enabled);
	}

	public void setVideoPrefA(boolean enabled) {
		put("video_pref_a", enabled);
	}

	public void setVideoPrefB(boolean enabled) {
		put("video_pref_b", enabled);
	}

	public void setBoolPrefL(boolean value) {
		put("bool_pref_l", value);
	}

	public void setBoolPrefM(Boolean value) {
		put("bool_pref_m", value);
	}

	public void setBoolPrefN(boolean value) {
		put("bool_pref_n", value);
	}

	public void setBoolPrefP(boolean value) {
		put("bool_pref_p", value);
	}

	public void setIntPref(int value) {
		put("int_pref", value);
	}

	public void setStringPrefG(String value) {
		put("string_pref_g", value);
	}

	public void setStringPrefR(String value) {
		put("string_pref_r", value);
	}

	public void setStringPrefS(String value) {
		put("string_pref_s", value);
	}

	public void setStringPrefT(String value) {
		put("string_pref_t", value);
	}

	public void setStringPrefU(String value) {
		put("string_pref_u", value);
	}

	public void setStringPrefV(String value) {
		put("string_pref_v", value);
	}
}
