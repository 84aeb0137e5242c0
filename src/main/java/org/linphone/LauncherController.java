package org.linphone;

/**
 * Holds the launcher thread, which opens the main screen on the UI thread once the launcher has
 * set the session going.
 */
class LauncherController {
	final Thread launcher;

	LauncherController(final LinphoneLauncherActivity activity) {
		// The thread's only work is posting the switch to LinphoneActivity on the UI thread.
		launcher = new Thread(new Runnable() {
			@Override
			public void run() {
				UiThread.post(new LaunchActivityRunnable(activity, LinphoneActivity.class));
			}
		});
	}
}
