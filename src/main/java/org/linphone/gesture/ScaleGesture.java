package org.linphone.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A pinch detector over android.view.ScaleGestureDetector that reports each step to its callback.
 */
public class ScaleGesture implements ScaleGestureDetector.OnScaleGestureListener {
	private ScaleGestureDetector detector;
	private GestureListenerCallback callback;

	/**
	 * Package-private; other packages build one through ScaleGestureFactory.
	 */
	ScaleGesture(Context context, GestureListenerCallback callback) {
		this.detector = new ScaleGestureDetector(context, this);
		this.callback = callback;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/** The span ratio since the last step the callback took. */
	public float getScaleFactor() {
		return detector.getScaleFactor();
	}

	public void destroy() {
		// After this, any further touch event or scale step throws NullPointerException.
		detector = null;
		callback = null;
	}

	@Override
	public boolean onScale(ScaleGestureDetector d) {
		return callback.onScale(this);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector d) {
		// Accepting every pinch, so onScale steps always follow a begin.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector d) {
	}
}
