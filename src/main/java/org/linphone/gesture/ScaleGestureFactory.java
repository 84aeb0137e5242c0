/*
 * Builds a ScaleGesture from outside the package, since its constructor is package-private.
 */
package org.linphone.gesture;

import android.content.Context;

public class ScaleGestureFactory {
	public static ScaleGesture create(Context context, GestureListenerCallback callback) {
		return new ScaleGesture(context, callback);
	}
}
