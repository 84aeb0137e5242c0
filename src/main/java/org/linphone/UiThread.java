package org.linphone;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the app's main (UI) thread.
 */
final class UiThread {
	/**
	 * The main looper, so posted work runs on the UI thread whichever thread calls post.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private UiThread() {
	}

	static void post(Runnable r) {
		handler.post(r);
	}
}
