/*
 * Runnable that calls start on the controller's launcher when it runs.
 */
package org.linphone;

class LauncherStartRunnable implements Runnable {
	final LauncherController controller;

	LauncherStartRunnable(LauncherController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.launcher.start();
	}
}
