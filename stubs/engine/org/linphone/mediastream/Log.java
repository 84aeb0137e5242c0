// Stand-in for the SIP/media engine's log (org.linphone.mediastream.Log): b = debug, c = error with a throwable, d = error; writes to android.util.Log.
package org.linphone.mediastream;

public final class Log {
	private static final String TAG = "Linphone";

	public static void b(Object... objects) {
		android.util.Log.d(TAG, join(objects));
	}

	public static void c(Throwable e, Object... objects) {
		android.util.Log.e(TAG, join(objects), e);
	}

	public static void d(Object... objects) {
		android.util.Log.e(TAG, join(objects));
	}

	private static String join(Object[] objects) {
		StringBuilder sb = new StringBuilder();
		for (Object o : objects) sb.append(o);
		return sb.toString();
	}
}
