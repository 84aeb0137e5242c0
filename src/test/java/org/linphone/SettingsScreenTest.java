/*
 * Drives the settings fragment the way a user would: the helpers find a preference's row in the
 * root adapter and click it through the ListView, type into an EditTextPreference's dialog and
 * press OK, or pick an item in a list preference's dialog, and each idles the app afterwards.
 * Results are checked both in LinphonePreferences and on the preference widgets. Reopening the
 * fragment with openSettings checks what is shown again from stored values. The static helpers
 * take the fragment as an argument, so they work on any PreferenceFragmentBase.
 */
package org.linphone;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCore;
import org.linphone.core.ah;
import org.linphone.ui.PreferenceFragmentBase;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, opened from the main screen as the More screen's settings button does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private LinphoneActivity main;
	private SettingsFragment settings;
	private LinphonePreferences prefs;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		main = AppTestSupport.launch();
		settings = openSettings(main);
		prefs = settings.prefs;
	}

	static SettingsFragment openSettings(LinphoneActivity main) throws Exception {
		main.showSettings();
		AppTestSupport.idleUntil(() -> true);
		// The fragment container holds whatever showSettings put there, so a reopen returns a new
		// fragment that reads the stored values again.
		return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	/** Taps the row of the preference in the shown list. */
	static void click(PreferenceFragmentBase f, Preference p) throws Exception {
		// Rows are matched by identity; a preference missing from the root list is never clicked,
		// but the method still idles.
		ListAdapter rows = f.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) == p)
				((ListView) f.getView().findViewById(android.R.id.list)).performItemClick(null, i, i);
		AppTestSupport.idleUntil(() -> true);
	}

	static Preference titled(PreferenceFragmentBase f, String title) {
		// Matches on the title text among the root rows only, and returns null if none matches.
		ListAdapter rows = f.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (title.equals(String.valueOf(((Preference) rows.getItem(i)).getTitle())))
				return (Preference) rows.getItem(i);
		return null;
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void edit(PreferenceFragmentBase f, Preference p, String text) throws Exception {
		// Clicking the row opens the preference's dialog; the text goes into its EditText and the
		// positive button commits it.
		click(f, p);
		((EditTextPreference) p).getEditText().setText(text);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idleUntil(() -> true);
	}

	static void choose(PreferenceFragmentBase f, Preference p, int index) throws Exception {
		click(f, p);
		// Picks the entry at that position in the latest dialog's list.
		dialog().getListView().performItemClick(null, index, index);
		AppTestSupport.idleUntil(() -> true);
	}

	private Preference pref(int keyId) {
		return settings.findPref(settings.getResString(keyId));
	}

	private void click(int keyId) throws Exception {
		click(settings, pref(keyId));
	}

	private boolean checked(int keyId) {
		return ((CheckBoxPreference) pref(keyId)).isChecked();
	}

	@Test
	public void plainSettingStoredAndShownAgain() throws Exception {
		edit(settings, pref(R.string.pref_stun_server_key), "stun.test.org");
		// Reopening checks that the stored server shows as the summary and the box stays ticked.
		click(R.string.pref_wifi_only_key);
		assertEquals("stun.test.org", prefs.getStunServer());
		assertTrue(prefs.isWifiOnly());
		settings = openSettings(main);
		assertEquals("stun.test.org", pref(R.string.pref_stun_server_key).getSummary());
		assertTrue(checked(R.string.pref_wifi_only_key));
	}

	/** DialerManager's first defaults turn ICE on; a disabled box ignores taps; a reopened screen keeps the exclusion. */
	@Test
	public void iceAndUpnpThenDtmfModesExcludeEachOther() throws Exception {
		// ICE starts ticked and UPnP disabled; unticking ICE enables UPnP, ticking UPnP disables
		// ICE, and a tap on the disabled ICE box changes nothing.
		assertTrue(checked(R.string.pref_ice_enable_key));
		assertFalse(pref(R.string.pref_upnp_enable_key).isEnabled());
		click(R.string.pref_ice_enable_key);
		click(R.string.pref_upnp_enable_key);
		assertTrue(prefs.isUpnpEnabled());
		assertFalse(prefs.isIceEnabled());
		assertFalse(pref(R.string.pref_ice_enable_key).isEnabled());
		click(R.string.pref_ice_enable_key);
		assertFalse(prefs.isIceEnabled());

		click(R.string.pref_rfc2833_dtmf_key);
		// RFC 2833 DTMF is saved in the default shared preferences and unticks SIP INFO; after a
		// reopen, both SIP INFO and ICE are still disabled.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(settings.getResString(R.string.pref_rfc2833_dtmf_key), false));
		assertFalse(checked(R.string.pref_sipinfo_dtmf_key));
		settings = openSettings(main);
		assertFalse(pref(R.string.pref_sipinfo_dtmf_key).isEnabled());
		assertFalse(pref(R.string.pref_ice_enable_key).isEnabled());
	}

	@Test
	public void portFollowsRandomPortsAndBadNumberIsRefused() throws Exception {
		// The SIP port is editable only when random ports are off, so random ports are turned off
		// before the port is edited.
		assertFalse(pref(R.string.pref_sip_port_key).isEnabled());
		click(R.string.pref_transport_use_random_ports_key);
		assertFalse(prefs.isRandomPorts());
		edit(settings, pref(R.string.pref_sip_port_key), "5070");
		assertEquals("5070", prefs.getSipPort());

		Preference number = settings.findPref("pref_int_key");
		edit(settings, number, "12");
		// "twelve" is refused: the stored int, the summary and the edit text all keep 12.
		edit(settings, number, "twelve");
		assertEquals(12, PreferenceManager.getDefaultSharedPreferences(main).getInt("int_pref", 0));
		assertEquals("12", number.getSummary());
		assertEquals("12", ((EditTextPreference) number).getText());
	}

	@Test
	public void resetAsksThenRestoresDefaults() throws Exception {
		click(R.string.pref_wifi_only_key);
		edit(settings, pref(R.string.pref_stun_server_key), "stun.test.org");
		click(settings, settings.findPref("pref_reset_key"));
		// The negative button keeps every setting.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(prefs.isWifiOnly());
		click(settings, settings.findPref("pref_reset_key"));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idleUntil(() -> true);
		assertFalse(prefs.isWifiOnly() || checked(R.string.pref_wifi_only_key));
		assertEquals(settings.getResString(R.string.default_stun), pref(R.string.pref_stun_server_key).getSummary());
		// Reset gives UPnP on and ICE off, unlike the first defaults, with random ports and
		// background mode on.
		assertTrue(prefs.isUpnpEnabled() && !prefs.isIceEnabled() && !pref(R.string.pref_ice_enable_key).isEnabled());
		assertTrue(prefs.isRandomPorts() && !pref(R.string.pref_sip_port_key).isEnabled());
		assertTrue(prefs.isBackgroundMode() && checked(R.string.pref_background_mode_key));
	}

	/** PCMU and VP8 are switched off; the bitrate limit goes to the VBR codecs only (opus, not PCMU). */
	@Test
	public void codecSwitchAndBandwidthReachTheCore() throws Exception {
		LinphoneCore lc = SessionManager.getCore();
		// Tapping a codec's titled row toggles it off in the core.
		click(settings, titled(settings, "PCMU"));
		click(settings, titled(settings, "VP8"));
		assertFalse(lc.isPayloadTypeEnabled(lc.I()[3]));
		assertFalse(lc.isPayloadTypeEnabled(lc.getVideoCodecs()[0]));
		// List position 3 stands for 128 kbit/s here; the limit reaches opus while PCMU keeps 64.
		choose(settings, settings.findPref("pref_codec_bitrate_key"), 3);
		ah opus = lc.I()[0], pcmu = lc.I()[3];
		assertEquals(128, lc.getPayloadTypeBitrate(opus));
		assertEquals(64, lc.getPayloadTypeBitrate(pcmu));
		assertEquals(128, prefs.getCodecBitrate());
	}

	@Test
	public void calibrationResultShown() throws Exception {
		SessionManager.getCore().setEchoDelay(40);
		Preference calibration = settings.findPref("pref_echo_calibration_key");
		click(settings, calibration);
		// The core's echo delay is shown as the calibration summary.
		assertEquals("Echo delay 40 ms", calibration.getSummary());
	}
}
