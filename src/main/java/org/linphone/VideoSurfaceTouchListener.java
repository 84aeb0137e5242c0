package org.linphone;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds the touches on the video surface to both detectors of a VideoFragment: a pinch zooms, a
 * scroll pans and a double tap toggles the zoom.
 */
class VideoSurfaceTouchListener implements View.OnTouchListener {
	final VideoFragment fragment;

	VideoSurfaceTouchListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both detectors see every event, with the zoom detector first.
		fragment.zoomGesture.onTouchEvent(event);
		fragment.gestureDetector.onTouchEvent(event);
		// Consuming the event keeps this view receiving the rest of the gesture.
		return true;
	}
}
