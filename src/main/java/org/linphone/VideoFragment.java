/*
 * Shows remote video and the local preview on two surfaces and turns touch gestures into zoom and
 * pan values for the current call. onCreateView builds the surfaces and an AndroidVideoWindowImpl.
 * onResume attaches that window to the session and recreates the gesture detectors, and onPause
 * detaches it before pausing the GL view. Pinch, drag and double tap update zoomLevel, panX and
 * panY and pass all three to the current call. onAttach binds the fragment to its host, which must
 * be an InCallActivity.
 */
package org.linphone;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.linphone.core.LinphoneCall;
import org.linphone.gesture.GestureListenerCallback;
import org.linphone.gesture.ScaleGesture;
import org.linphone.gesture.ScaleGestureFactory;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

public class VideoFragment extends Fragment implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, GestureListenerCallback{
	
	/**
	 * Links both surfaces to the session. It is created in onCreateView and its monitor is shared
	 * by onResume and onPause.
	 */
	private AndroidVideoWindowImpl androidVideoWindowImpl;
	SurfaceView mVideoView;
	SurfaceView mCaptureView;
	
	/**
	 * 1 means no zoom; onScale keeps it between 0.1 and the fit factor derived from the view size.
	 */
	private float zoomLevel = 1f;
	/**
	 * Pan offsets stay within 0..1. They start at 0 until resetZoom centres them at 0.5.
	 */
	private float panX;
	private float panY;

	GestureDetector gestureDetector;
	ScaleGesture zoomGesture;
	
	/**
	 * Set in onAttach and cleared in onDestroy; it is the context for both gesture detectors.
	 */
	InCallActivity inCallActivity;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video, container, false);

		mVideoView = (SurfaceView) view.findViewById(R.id.videoSurface);
		mCaptureView = (SurfaceView) view.findViewById(R.id.videoCaptureSurface);
		mCaptureView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		setSurfaceOrder(mVideoView, mCaptureView);

		androidVideoWindowImpl = new AndroidVideoWindowImpl(mVideoView, mCaptureView, new VideoWindowListener(this));
		mVideoView.setOnTouchListener(new VideoSurfaceTouchListener(this));

		return view;
	}

	/**
	 * The preview is drawn above the video surface as a media overlay, so the local image stays
	 * visible over the remote one.
	 */
	private void setSurfaceOrder(SurfaceView videoView, SurfaceView captureView) {
		videoView.setZOrderOnTop(false);
		captureView.setZOrderOnTop(true);
		captureView.setZOrderMediaOverlay(true);
	}

	public void switchCamera() {
		try {
			int cameraNumber = SessionManager.getInstance().getVideoDevice();
			// Advances the device index by one, modulo the length of the array returned there, so
			// with length 2 the index 1 becomes 0. A length of 0 throws ArithmeticException, which
			// is handled below.
			cameraNumber = (cameraNumber + 1) % org.linphone.mediastream.video.capture.a.a_2.a().length;
			SessionManager.getInstance().setVideoDevice(cameraNumber);
			// The call is updated after the device changes, and the preview surface is set again
			// if it exists.
			SessionManager.getInstance().updateCall();
			if (mCaptureView != null) {
				SessionManager.getInstance().setPreviewWindow(mCaptureView);
			}

		} catch (ArithmeticException ae) {
			org.linphone.mediastream.Log.d("Cannot swtich camera : no camera");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (mVideoView != null) {
			((GLSurfaceView) mVideoView).onResume();
		}

		if (androidVideoWindowImpl != null) {
			// The window is attached under its own lock; onPause detaches it under the same lock before
			// pausing the GL view.
			synchronized (androidVideoWindowImpl) {
				SessionManager.getInstance().setVideoWindow(
						androidVideoWindowImpl);
			}
		}

		// The detectors are recreated on every call, using the activity bound in onAttach(Activity).
		gestureDetector = new GestureDetector(inCallActivity, this);
		zoomGesture = ScaleGestureFactory.create(inCallActivity, this);
	}

	@Override
	public void onPause() {

		if (androidVideoWindowImpl != null) {
			synchronized (androidVideoWindowImpl) {
				SessionManager.getInstance().setVideoWindow(null);
			}
		}
		
		if (mVideoView != null) {
			((GLSurfaceView) mVideoView).onPause();
		}

		super.onPause();
	}


	@Override
	public boolean onScale(ScaleGesture detector) {
		// Scale factors multiply, so two pinches of 1.5 give 2.25 before clamping.
		zoomLevel *= detector.getScaleFactor();

		// The ceiling is the larger of height/(width*3/4) and width/(height*3/4). A 1200x900 view
		// gives 1 and about 1.78, so zoom caps near 1.78.
		float maxZoomFactorH = ((float) mVideoView.getHeight())
				/ (mVideoView.getWidth() * 3 / 4);
		float maxZoomFactorW = ((float) mVideoView.getWidth())
				/ (mVideoView.getHeight() * 3 / 4);

		zoomLevel = Math.max(0.1f, Math.min(zoomLevel,
				Math.max(maxZoomFactorH, maxZoomFactorW)));

		LinphoneCall call = SessionManager.getInstance().getCurrentCall();

		// Without a current call the gesture is not consumed.
		if (call != null) {
			call.a(zoomLevel, panX, panY);
			return true;
		}

		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		LinphoneCall call = SessionManager.getInstance().getCurrentCall();

		// Panning works only while video is active and zoom is above 1. Each scroll event moves
		// the pan by 0.01: a positive distanceX raises panX, and a negative distanceY raises panY.
		if (CallUtils.isVideoActive(call)) {
			if (zoomLevel > 1f) {
				if (distanceX > 0 && panX < 1) {
					panX += 0.01;
				} else if (distanceX < 0 && panX > 0) {
					panX -= 0.01;
				}

				if (distanceY < 0 && panY < 1) {
					panY += 0.01;
				} else if (distanceY > 0 && panY > 0) {
					panY -= 0.01;
				}

				// The 0.01 step can overshoot, for example 0.995 becomes 1.005, so both values are
				// clamped back to 0..1.
				if (panX > 1) {
					panX = 1;
				}
				if (panX < 0) {
					panX = 0;
				}
				if (panY > 1) {
					panY = 1;
				}
				if (panY < 0) {
					panY = 0;
				}
				
				SessionManager.getInstance().getCurrentCall().a(zoomLevel, panX, panY);

				return true;
			}
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		LinphoneCall call = SessionManager.getInstance().getCurrentCall();
		if (CallUtils.isVideoActive(call)) {

			// From exactly 1, zoom jumps to the same fit factor that onScale uses as its ceiling;
			// from any other level it resets to 1 and centres the pan.
			if (zoomLevel == 1.0f) {
				float maxZoomFactorH = ((float) mVideoView.getHeight())
						/ (mVideoView.getWidth() * 3 / 4);
				float maxZoomFactorW = ((float) mVideoView.getWidth())
						/ (mVideoView.getHeight() * 3 / 4);

				zoomLevel = Math.max(maxZoomFactorH, maxZoomFactorW);
			} else {
				resetZoom();
			}

			SessionManager.getInstance().getCurrentCall().a(zoomLevel, panX, panY);

			return true;
		}
		return false;
	}

	private void resetZoom() {
		zoomLevel = 1f;
		panX = panY = 0.5f;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public void onDestroy() {
		// Drops references to the activity, views, window and detectors, detaching the touch and
		// double-tap listeners before the references are cleared.
		inCallActivity = null;
		mCaptureView = null;
		if (mVideoView != null) {
			mVideoView.setOnTouchListener(null);
			mVideoView = null;
		}
		if (androidVideoWindowImpl != null) {
			androidVideoWindowImpl.b();
			androidVideoWindowImpl = null;
		}
		if (gestureDetector != null) {
			gestureDetector.setOnDoubleTapListener(null);
			gestureDetector = null;
		}
		if (zoomGesture != null) {
			zoomGesture.destroy();
			zoomGesture = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The cast requires an InCallActivity host; any other activity type throws
		// ClassCastException.
		inCallActivity = (InCallActivity) activity;
		
		if (inCallActivity != null) {
			// Registers this fragment with the host activity.
			inCallActivity.bindVideoFragment(this);
		}
		
	}
	

}
