package org.linphone.gesture;

/**
 * Receives the pinch steps of a ScaleGesture.
 */
public interface GestureListenerCallback {
	/**
	 * Its result becomes ScaleGestureDetector's onScale result; false makes the detector keep
	 * accumulating the factor.
	 */
	boolean onScale(ScaleGesture detector);
}
