/*
 * Checks the status fragment over the main screen. setUp adds two accounts, the second with an
 * empty domain, refreshes them into the core and waits until the status LED exists. assertStatus
 * idles, then compares the LED's source drawable resource and the status text. Tests change
 * reachability, account fields or the default account, or place calls through the core, then read
 * the widgets back. A proxy listener records registration callbacks so re-registrations can be
 * counted, and call statistics are checked after advancing the main looper clock.
 */
package org.linphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.ac;
import org.linphone.core.n;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The status bar over the main screen: the default account's registration, the accounts list, a call. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {
	private LinphoneActivity main;
	private LinphoneCore core;
	private LinphonePreferences prefs;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		main = AppTestSupport.launch();
		core = SessionManager.getCore();
		prefs = LinphonePreferences.getInstance();
		// Account 0 is the first added and starts as the default; account 1's empty domain makes
		// its registration fail.
		prefs.addAccount("alice", "pw", "sip.example.org");
		prefs.addAccount("bob", "pw", ""); // no domain: its registration fails
		SessionManager.getInstance().refreshAccounts();
		AppTestSupport.idleUntil(() -> main.findViewById(R.id.statusLed) != null);
	}

	private <T extends View> T view(int id) {
		// The cast is unchecked, so a wrong type only fails where the caller uses the view.
		return (T) main.findViewById(id);
	}

	private static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private void assertStatus(int led, int text) throws Exception {
		AppTestSupport.idleUntil(() -> true);
		assertEquals(led, icon(view(R.id.statusLed)));
		assertEquals(main.getString(text), ((TextView) view(R.id.statusText)).getText().toString());
	}

	@Test
	public void defaultAccountStateFollowsTheCore() throws Exception {
		// Reachable gives connected, unreachable gives error, expires 0 gives not connected, and a
		// disabled default account gives none.
		assertStatus(R.drawable.led_connected, R.string.status_connected);
		core.setNetworkReachable(false);
		assertStatus(R.drawable.led_error, R.string.status_error);
		core.setNetworkReachable(true);
		prefs.setAccountField(0, "expires", "0");
		SessionManager.getInstance().refreshAccounts();
		assertStatus(R.drawable.led_disconnected, R.string.status_not_connected);
		prefs.setAccountField(0, "enabled", false);
		SessionManager.getInstance().refreshAccounts();
		assertStatus(R.drawable.led_none, R.string.status_none);
	}

	@Test
	public void periodicRefreshShowsWhatTheCoreMissedTelling() throws Exception {
		core.b((StatusFragment) main.getSupportFragmentManager().findFragmentById(R.id.statusContainer));
		core.setNetworkReachable(false);
		// The LED still shows connected after the network goes down; one manual run of
		// PeriodicRefreshTask brings it to error.
		assertStatus(R.drawable.led_connected, R.string.status_connected);
		new PeriodicRefreshTask(SessionManager.getInstance()).run();
		assertStatus(R.drawable.led_error, R.string.status_error);
	}

	@Test
	public void tapsRegisterAgain() throws Exception {
		List<Object> states = new ArrayList<Object>();
		// A dynamic proxy implements the listener interface and returns null for every method;
		// only registrationState calls are recorded, as the identity from argument 1 plus the
		// state from argument 2.
		core.addListener((ac) Proxy.newProxyInstance(ac.class.getClassLoader(), new Class<?>[] { ac.class },
				(p, m, a) -> {
					if (m.getName().equals("registrationState"))
						states.add(((LinphoneProxyConfig) a[1]).c() + " " + a[2]);
					return null;
				}));
		view(R.id.statusLed).performClick();
		// Tapping the LED registers both accounts again: the first succeeds, the second fails.
		assertEquals(List.of("sip:alice@sip.example.org Ok", "sip:bob@ Failed"), states);
		view(R.id.statusText).performClick();
		AppTestSupport.idleUntil(() -> true);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		list.getAdapter().getView(1, null, list).performClick();
		// Clicking row 1 in the accounts list brings the recorded states from 2 to 4.
		assertEquals(4, states.size());
	}

	@Test
	public void tickingAnAccountMakesItTheDefault() throws Exception {
		view(R.id.statusText).performClick();
		AppTestSupport.idleUntil(() -> true);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		View alice = list.getAdapter().getView(0, null, list), bob = list.getAdapter().getView(1, null, list);
		CheckBox aliceBox = alice.findViewById(R.id.Default), bobBox = bob.findViewById(R.id.Default);
		assertEquals("alice@sip.example.org", ((TextView) alice.findViewById(R.id.Identity)).getText().toString());
		// The default account's box is ticked and disabled, so it cannot be unticked directly.
		assertTrue(aliceBox.isChecked() && !aliceBox.isEnabled() && !bobBox.isChecked());
		assertEquals(R.drawable.led_error, icon(bob.findViewById(R.id.State)));
		// Ticking the other box makes it the default in both preferences and core, swaps the two
		// boxes' states, and the status bar then follows that account's error state.
		bobBox.performClick();
		assertEquals(1, prefs.getDefaultAccountIndex());
		assertSame(core.ah()[1], core.getDefaultProxyConfig());
		assertTrue(!aliceBox.isChecked() && aliceBox.isEnabled() && bobBox.isChecked() && !bobBox.isEnabled());
		assertStatus(R.drawable.led_error, R.string.status_error);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private LinphoneCall call(boolean video) throws Exception {
		LinphoneCall call = core.invite("sip:carol@sip.example.org", video);
		core.acceptCall(call);
		// Waits until the stats title names the call type, which shows the stats panel has been
		// filled.
		AppTestSupport.idleUntil(() -> text(R.id.call_stats_title).equals(video ? "Video" : "Audio"));
		return call;
	}

	@Test
	public void callShowsQualityAndStats() throws Exception {
		LinphoneCall call = call(false);
		ImageView quality = view(R.id.callQuality);
		assertEquals(View.VISIBLE, quality.getVisibility());
		// A fresh call shows the top quality level, 5.
		assertEquals(5, quality.getDrawable().getLevel());
		assertEquals("Audio", text(R.id.call_stats_title));
		assertEquals("opus48", text(R.id.codec));
		assertEquals("36 kbits/s", text(R.id.downloadBandwith));
		assertEquals("Not activated", text(R.id.ice));
		assertEquals(View.GONE, view(R.id.video_resolution_layout).getVisibility());
		call.e().update(36, 36, LinphoneCallStats.IceState.NotActivated, 50);
		// Advancing the main looper clock by one second runs the delayed UI updates due in that
		// time, so the new stats show up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, quality.getDrawable().getLevel());
		call.e().update(36, 36, LinphoneCallStats.IceState.NotActivated, 90); // 0.5 truncates to 0: kept
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, quality.getDrawable().getLevel());
		core.terminateCall(call);

		call = call(true);
		assertEquals("Video", text(R.id.call_stats_title));
		assertEquals("VP8 / opus48", text(R.id.codec));
		assertEquals("512 / 36 kbits/s", text(R.id.uploadBandwith));
		// The video line shows the upload then the download resolution.
		assertEquals("↑ 480x640 / ↓ 640x480", text(R.id.video_resolution));
		core.terminateCall(call);
		// Ending the call hides both the stats panel and the quality icon.
		assertEquals(View.GONE, view(R.id.callStats).getVisibility());
		assertEquals(View.GONE, quality.getVisibility());
	}

	@Test
	public void sasDialogMarksTheCallVerifiedOrNot() throws Exception {
		core.setMediaEncryption(n.c);
		LinphoneCall call = call(false);
		ImageView lock = view(R.id.encryption);
		// The lock starts as pending until the token is checked.
		assertEquals(R.drawable.security_pending, icon(lock));
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE };
		// Positive runs first, then negative, so the second pass shows a verified call marked
		// unverified again.
		for (int button : buttons) {
			lock.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog message contains the call's authentication token.
			assertTrue(shadowOf(dialog).getMessage().toString().contains(call.getAuthenticationToken()));
			dialog.getButton(button).performClick();
			AppTestSupport.idleUntil(() -> true);
			assertEquals(button == AlertDialog.BUTTON_POSITIVE, call.isAuthenticationTokenVerified());
			assertEquals(button == AlertDialog.BUTTON_POSITIVE ? R.drawable.security_ok : R.drawable.security_pending, icon(lock));
		}
		core.terminateCall(call);
	}
}
