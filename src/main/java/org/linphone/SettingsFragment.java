/*
 * Inflates the settings screen from R.xml.settings, and onCreate then wires each preference to the
 * listener that stores its value. Each stored account gets a row titled user@domain that opens its
 * editor, and each codec the core reports gets a checkbox. Checkboxes that exclude each other are
 * disabled at start to match what their listeners do on change. Summaries set here show the stored
 * value when the screen opens, and echo calibration results come back through
 * onEcCalibrationResult.
 */
package org.linphone;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCore.EcCalibratorStatus;
import org.linphone.core.ah;
import org.linphone.ui.CustomDialog;
import org.linphone.ui.PreferenceFragmentBase;

/**
 * The settings screen: each preference stores through its listener into prefs; codecs, bandwidth
 * and echo calibration go through the core; a row per stored account opens its editor.
 */
public class SettingsFragment extends PreferenceFragmentBase implements EcCalibrationListener {
	/**
	 * Read once when the fragment is built.
	 */
	LinphonePreferences prefs = LinphonePreferences.getInstance();

	public SettingsFragment() {
		super(R.xml.settings);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate inflates the screen, and every findPref below needs it, so this call must
		// stay first.
		super.onCreate(savedInstanceState);
		PreferenceCategory accounts = (PreferenceCategory) findPref("pref_accounts_key");
		// Account rows are added in index order, and each row's listener gets its index i so a
		// click opens account i.
		for (int i = 0; i < prefs.getAccountCount(); i++) {
			Preference account = new Preference(getActivity());
			account.setTitle(prefs.getAccountUsername(i) + "@" + prefs.getAccountDomain(i));
			account.setOnPreferenceClickListener(new ActivityOpenClickListener(this, i));
			accounts.addPreference(account);
		}
		findPref(getString(R.string.pref_add_account_key)).setOnPreferenceClickListener(new AddAccountClickListener(this));

		onChange(getString(R.string.pref_wifi_only_key), new WifiOnlyPrefListener(this));
		// onChange returns the preference, so the summary can be set in the same statement.
		onChange(getString(R.string.pref_stun_server_key), new StunServerPrefListener(this)).setSummary(prefs.getStunServer());
		onChange("pref_firewall_policy_key", new FirewallPolicyPrefListener(this)).setSummary(String.valueOf(prefs.getFirewallPolicy()));
		// Each listener of the ICE/UPnP and DTMF pairs clears and disables the other box of its pair.
		onChange(getString(R.string.pref_ice_enable_key), new IcePrefListener(this));
		onChange(getString(R.string.pref_upnp_enable_key), new UpnpPrefListener(this));
		onChange(getString(R.string.pref_transport_use_random_ports_key), new RandomPortsPrefListener(this));
		onChange(getString(R.string.pref_sip_port_key), new PortPrefListener(this)).setSummary(prefs.getSipPort());
		onChange("transport", new TransportPrefListener(this)).setSummary(prefs.getTransport());
		onChange("pref_media_encryption_key", new MediaEncryptionPrefListener(this)).setSummary(prefs.getMediaEncryption().toString());
		onChange("keep_alive", new KeepAlivePrefListener(this));
		onChange("server_pref", new ServerPrefListener(this));
		findPref(getString(R.string.pref_echo_cancellation_key)).setOnPreferenceClickListener(new NoOpPrefClickListener(this));
		findPref("pref_echo_calibration_key").setOnPreferenceClickListener(new EchoCalibrationClickListener(this));
		onChange("audio_pref", new AudioPrefListener(this));
		onChange("pref_codec_bitrate_key", new BandwidthPrefListener(this)).setSummary(String.valueOf(prefs.getCodecBitrate()));
		onChange("video_pref_a", new VideoPrefListenerA(this));
		onChange("video_pref_b", new VideoPrefListenerB(this));
		onChange(getString(R.string.pref_rfc2833_dtmf_key), new Rfc2833DtmfPrefListener(this));
		onChange(getString(R.string.pref_sipinfo_dtmf_key), new SipInfoDtmfPrefListener(this));
		onChange("dtmf_auto", new DtmfAutoPrefListener(this));
		onChange(getString(R.string.pref_voice_mail_key), new VoiceMailPrefListener(this));
		onChange(getString(R.string.pref_autostart_key), new AutoStartPrefListener(this));
		onChange(getString(R.string.pref_background_mode_key), new BackgroundModePrefListener(this));
		onChange("bool_pref_l", new BoolPrefListenerL(this));
		onChange("bool_pref_m", new BoolPrefListenerM(this));
		onChange("bool_pref_n", new BoolPrefListenerN(this));
		onChange("bool_pref_p", new BoolPrefListenerP(this));
		onChange("pref_int_key", new IntPrefListener(this));
		onChange("string_pref_g", new StringPrefListenerG(this));
		onChange("string_pref_r", new StringPrefListenerR(this));
		onChange("string_pref_s", new StringPrefListenerS(this));
		onChange("string_pref_t", new StringPrefListenerT(this));
		onChange("string_pref_u", new StringPrefListenerU(this));
		onChange("string_pref_v", new StringPrefListenerV(this));
		findPref("pref_reset_key").setOnPreferenceClickListener(new ResetConfirmClickListener(this));

		// The boxes that exclude each other start as the listeners leave them.
		disableWhileChecked(R.string.pref_ice_enable_key, R.string.pref_upnp_enable_key);
		disableWhileChecked(R.string.pref_upnp_enable_key, R.string.pref_ice_enable_key);
		disableWhileChecked(R.string.pref_rfc2833_dtmf_key, R.string.pref_sipinfo_dtmf_key);
		disableWhileChecked(R.string.pref_sipinfo_dtmf_key, R.string.pref_rfc2833_dtmf_key);
		// A checked random-ports box disables the fixed SIP port field.
		disableWhileChecked(R.string.pref_transport_use_random_ports_key, R.string.pref_sip_port_key);

		// getCore throws if the session has not been started.
		LinphoneCore lc = SessionManager.getCore();
		for (ah pt : lc.I())
			addCodec("pref_audio_codecs_key", pt, new CodecEnablePrefListener(this, pt));
		// Video codecs go to their own category with their own listener type, separate from audio.
		for (ah pt : lc.getVideoCodecs())
			addCodec("pref_video_codecs_key", pt, new VideoCodecPrefListener(this, pt));
	}

	/**
	 * findPref returns null for a key that is not in R.xml.settings, and the next line would then
	 * throw NullPointerException, so every key passed here must exist.
	 */
	private Preference onChange(String key, Preference.OnPreferenceChangeListener listener) {
		Preference pref = findPref(key);
		pref.setOnPreferenceChangeListener(listener);
		return pref;
	}

	/**
	 * Only ever disables the other box, never re-enables it; both keys must name
	 * CheckBoxPreferences or the cast throws.
	 */
	private void disableWhileChecked(int keyId, int otherKeyId) {
		if (((CheckBoxPreference) findPref(getString(keyId))).isChecked())
			findPref(getString(otherKeyId)).setEnabled(false);
	}

	/**
	 * The box starts from the core's enabled state for pt, and the given listener, which holds pt,
	 * handles the toggles.
	 */
	private void addCodec(String categoryKey, ah pt, Preference.OnPreferenceChangeListener listener) {
		CheckBoxPreference codec = new CheckBoxPreference(getActivity());
		codec.setTitle(pt.a());
		codec.setSummary(pt.b() + " Hz");
		codec.setChecked(SessionManager.getCore().isPayloadTypeEnabled(pt));
		codec.setOnPreferenceChangeListener(listener);
		((PreferenceCategory) findPref(categoryKey)).addPreference(codec);
	}

	Preference findPref(String key) {
		return findPreference(key);
	}

	String getResString(int resId) {
		return getString(resId);
	}

	/** Acts for the preference of the given key: adding an account opens the editor on a new one. */
	void handlePreferenceKey(int keyId) {
		// The new account's index equals the current count: with 2 stored accounts the editor
		// opens at index 2, one past the last.
		if (keyId == R.string.pref_add_account_key)
			LinphoneActivity.getInstance().displayAccountSettings(prefs.getAccountCount());
	}

	/**
	 * Shows the dialog with the given title, message and cancelable flag.
	 */
	static void displayDialog(SettingsFragment settings, CustomDialog dialog, String title, String message, boolean cancelable) {
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/** Shows the calibration result in its summary. */
	@Override
	public void onEcCalibrationResult(EcCalibratorStatus status, int delay_ms) {
		// Done and DoneNoEcho each pick their own string, and any other status shows the failure
		// text; delay_ms is the format argument for each.
		findPref("pref_echo_calibration_key").setSummary(getString(status == EcCalibratorStatus.Done ? R.string.ec_calibrated
				: status == EcCalibratorStatus.DoneNoEcho ? R.string.ec_no_echo : R.string.ec_failed, delay_ms));
	}
}
