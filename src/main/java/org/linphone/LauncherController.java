package org.linphone;

/**
 * Holds the launcher thread, which waits for the session and then opens the main screen on the
 * UI thread.
 */
class LauncherController {
	final Thread launcher;

	LauncherController(final LinphoneLauncherActivity activity) {
		launcher = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!SessionManager.isInstantiated()) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						return;
					}
				}
				UiThread.post(new LaunchActivityRunnable(activity, LinphoneActivity.class));
			}
		});
	}
}
