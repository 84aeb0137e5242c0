/*
 * Shows the default account's registration state and, while a call's streams run, the call's
 * encryption, quality and stats. onResume registers the fragment as a core listener and as the
 * session's refreshListener, and onPause clears the refreshListener and hides any call display.
 * Registration events for other accounts are ignored, and those for the default account are posted
 * through handler. showCall first calls hideCall, so at most one quality updater and one stats
 * timer exist at a time.
 */
package org.linphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.n;

/**
 * The status bar: registration state of the default account (tap the icon to register again, the
 * text to open the accounts list) and, during a call, its quality, encryption and stats.
 */
public class StatusFragment extends Fragment implements org.linphone.core.ac {
	/**
	 * Created with the fragment and bound to that thread's looper; registration updates and the
	 * quality updater run through it.
	 */
	final Handler handler = new Handler();
	ImageView statusIcon, encryption, callQuality;
	TextView statusText;
	View callStats;
	/**
	 * True only between onAttach and onDetach.
	 */
	boolean isAttached;
	/**
	 * This field and callStatsTimer are non-null only while a call is shown; hideCall stops both
	 * and clears them.
	 */
	CallQualityUpdater callQualityUpdater;
	Timer callStatsTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.status, container, false);
		statusIcon = (ImageView) view.findViewById(R.id.statusLed);
		statusText = (TextView) view.findViewById(R.id.statusText);
		callQuality = (ImageView) view.findViewById(R.id.callQuality);
		encryption = (ImageView) view.findViewById(R.id.encryption);
		callStats = view.findViewById(R.id.callStats);
		statusIcon.setOnClickListener(new StatusRefreshClickListener(this, SessionManager.getCore()));
		statusText.setOnClickListener(new StatusClickListener(this));
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isAttached = true;
	}

	@Override
	public void onDetach() {
		isAttached = false;
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		LinphoneCore lc = SessionManager.getCore();
		lc.addListener(this);
		SessionManager.getInstance().refreshListener = new StatusRefreshListener(this);
		refreshStatus();
		// A call that is already streaming when the fragment resumes is shown at once.
		if (lc.e() != null && lc.e().getState() == LinphoneCall.State.StreamsRunning)
			showCall(lc.e());
	}

	@Override
	public void onPause() {
		SessionManager.getCore().b(this);
		SessionManager.getInstance().refreshListener = null;
		// Stops the updater and the timer so that neither runs while paused.
		hideCall();
		super.onPause();
	}

	/** Shows the default account's registration state as the core has it now. */
	void refreshStatus() {
		LinphoneProxyConfig lpc = SessionManager.getCore().getDefaultProxyConfig();
		// The runnable is run directly on the calling thread, not posted through handler.
		new RegistrationStateRunnable(this, lpc != null ? lpc.l() : LinphoneCore.RegistrationState.a).run();
	}

	/** Quality 0..5 of the current call; below 0 (no stream) reads as 0. */
	void updateCallQuality(float quality) {
		// The cast truncates: 3.7 gives level 3, and -1 gives 0.
		callQuality.setImageLevel(Math.max(0, (int) quality));
	}

	/**
	 * Ok, Cleared and Failed each have their own LED; any other state gets led_none.
	 */
	static int getStatusIconResource(StatusFragment fragment, LinphoneCore.RegistrationState state, boolean isDefaultAccount) {
		switch (state) {
		case Ok:
			return R.drawable.led_connected;
		case Cleared:
			return R.drawable.led_disconnected;
		case Failed:
			return R.drawable.led_error;
		default:
			return R.drawable.led_none;
		}
	}

	static String getStatusText(StatusFragment fragment, LinphoneCore.RegistrationState state) {
		switch (state) {
		case Ok:
			return fragment.getString(R.string.status_connected);
		case Cleared:
			return fragment.getString(R.string.status_not_connected);
		case Failed:
			return fragment.getString(R.string.status_error);
		default:
			return fragment.getString(R.string.status_none);
		}
	}

	/** The encryption icon of a ZRTP call: asks the user whether both sides show the same code. */
	static void handleCallClick(StatusFragment fragment, LinphoneCall call) {
		// Accept and deny each go to a listener that holds the call.
		new AlertDialog.Builder(fragment.getActivity())
				.setMessage(fragment.getString(R.string.zrtp_token_help, call.getAuthenticationToken()))
				.setPositiveButton(R.string.zrtp_accept, new TokenVerifiedListener(fragment, call))
				.setNegativeButton(R.string.zrtp_deny, new TokenUnverifiedListener(fragment, call)).show();
	}

	private void showCall(LinphoneCall call) {
		// Clears any earlier call's updater and timer before starting new ones.
		hideCall();
		n media = call.h().getMediaEncryption();
		// The icon is hidden for encryption n.a; only n.c gets the pending icon until its token is
		// verified, and only n.c is clickable.
		encryption.setVisibility(media == n.a ? View.GONE : View.VISIBLE);
		encryption.setImageResource(media == n.c && !call.isAuthenticationTokenVerified() ? R.drawable.security_pending : R.drawable.security_ok);
		encryption.setOnClickListener(media == n.c ? new CallStatusClickListener(this, call) : null);
		callQuality.setVisibility(View.VISIBLE);
		callStats.setVisibility(View.VISIBLE);
		callQualityUpdater = new CallQualityUpdater(this);
		handler.post(callQualityUpdater);
		callStatsTimer = new Timer("call stats", true);
		// The stats task runs at once and then every 1000 ms on the timer's own daemon thread.
		callStatsTimer.schedule(new StatsUpdateTask(this, call, callStats), 0, 1000);
	}

	private void hideCall() {
		if (callQualityUpdater != null)
			handler.removeCallbacks(callQualityUpdater);
		callQualityUpdater = null;
		if (callStatsTimer != null)
			callStatsTimer.cancel();
		callStatsTimer = null;
		encryption.setVisibility(View.GONE);
		callQuality.setVisibility(View.GONE);
		callStats.setVisibility(View.GONE);
	}

	// Core events
	public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
		// A reference compare, so only the default account's events update the bar.
		if (cfg == lc.getDefaultProxyConfig())
			handler.post(new RegistrationStateRunnable(this, state));
	}

	public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
		if (state == LinphoneCall.State.StreamsRunning)
			showCall(call);
		else if (state == LinphoneCall.State.CallEnd)
			hideCall();
	}
}
