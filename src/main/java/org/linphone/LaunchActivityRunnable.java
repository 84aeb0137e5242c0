/*
 * Starts the given activity class from the launcher and passes on the data URI of the launcher's
 * own intent. It then finishes the launcher activity.
 */
package org.linphone;

import android.content.Intent;

class LaunchActivityRunnable implements Runnable {
	final LinphoneLauncherActivity activity;
	final Class activityClass;

	LaunchActivityRunnable(LinphoneLauncherActivity activity, Class activityClass) {
		this.activity = activity;
		this.activityClass = activityClass;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent().setClass(activity, activityClass).setData(activity.getIntent().getData()));
		activity.finish();
	}
}
