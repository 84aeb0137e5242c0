package org.linphone;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's entry point: sets the session going, then opens the main screen.
 */
public class LinphoneLauncherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionManager.createAndStart(this);
		// The controller goes on in a posted runnable, so onCreate returns before the launch
		// continues.
		UiThread.post(new LauncherStartRunnable(new LauncherController(this)));
	}
}
