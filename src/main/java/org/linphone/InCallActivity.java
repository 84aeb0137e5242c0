package org.linphone;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.ac;
import org.linphone.core.i;

/**
 * The in-call screen: the call's video (VideoFragment) and a switch-camera button; asks the user
 * (AcceptCallUpdateDialog) when the remote wants to change the call; closes when the call ends.
 */
public class InCallActivity extends FragmentActivity implements ac, View.OnClickListener {
	/**
	 * Set in onCreate; onDestroy clears it only while it still holds this activity, so an older
	 * screen's destroy leaves a newer one registered.
	 */
	private static InCallActivity instance;
	private VideoFragment videoFragment;

	public static boolean isInstantiated() {
		return instance != null;
	}

	public static InCallActivity getInstance() {
		if (instance == null)
			throw new RuntimeException("InCallActivity not instantiated yet");
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session is started before the core is used below.
		SessionManager.createAndStart(this);
		setContentView(R.layout.incall);
		findViewById(R.id.switchCamera).setOnClickListener(this);
		instance = this;
		SessionManager.getCore().addListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.videoFrame, new VideoFragment()).commit();
	}

	@Override
	protected void onDestroy() {
		SessionManager.getCore().b(this);
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * Called by the VideoFragment; until then videoFragment is null.
	 */
	void bindVideoFragment(VideoFragment fragment) {
		videoFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		videoFragment.switchCamera();
	}

	/** Answers the remote's call update: with video when accepted, with the current params when declined. */
	public void respondToCallUpdate(boolean accept) {
		LinphoneCore lc = SessionManager.getCore();
		// Nothing is sent when lc.e() returns null.
		LinphoneCall call = lc.e();
		if (call == null)
			return;
		// Declining sends these params unchanged; accepting only turns video on in them.
		i params = call.h();
		if (accept)
			params.setVideoEnabled(true);
		lc.acceptCallUpdate(call, params);
	}

	@Override
	public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
		// Closes only on CallEnd with lc.e() null; a CallEnd while lc.e() still returns a call
		// keeps the screen.
		if (state == LinphoneCall.State.CallEnd && lc.e() == null)
			finish();
	}

	@Override
	public void callUpdatedByRemote(LinphoneCore lc, LinphoneCall call) {
		// Each update opens a new dialog under the tag "call_update".
		new AcceptCallUpdateDialog().show(getSupportFragmentManager(), "call_update");
	}
}
