package org.linphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a user does, on fresh static state (Robolectric keeps statics between tests). */
final class AppTestSupport {
	private AppTestSupport() {
	}

	static void reset() throws Exception {
		// Clears each static instance so the next launch builds them anew.
		for (Class<?> c : new Class<?>[] { SessionManager.class, LinphonePreferences.class, LinphoneActivity.class, InCallActivity.class })
			set(c, "instance", null);
		set(SessionManager.class, "lastLoginRequestTime", 0L);
		// A request left pending by an earlier test would make the same action refuse to start.
		pendingCalls().clear();
	}

	private static Hashtable<?, ?> pendingCalls() throws Exception {
		// Reached by reflection, so renaming this field in ApiClient breaks these tests only at
		// run time.
		return (Hashtable<?, ?>) field(Class.forName("app.dialer.ApiClient"), "pendingCalls").get(null);
	}

	/** True when no API request waits for its reply. */
	static boolean apiIdle() {
		try {
			return pendingCalls().isEmpty();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}

	/** Idles the main looper until the condition holds, for at most five seconds. */
	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// 250 rounds of 20 ms; no failure on time out, the caller's assertions decide.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle so work posted in the last round still runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher and returns the main screen it opens. */
	static LinphoneActivity launch() throws Exception {
		// The launcher only starts LinphoneActivity by intent; that intent builds the real
		// activity below.
		Robolectric.buildActivity(LinphoneLauncherActivity.class).setup();
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(LinphoneActivity.class, next[0]).setup().get();
	}
}
