/*
 * Passes the video surfaces of a VideoFragment to the session as they are created and destroyed.
 * The rendering side passes the window object vw to setVideoWindow, and the preview side passes
 * the SurfaceView to setPreviewWindow. Each is set back to null when it is destroyed, while the
 * fragment's mVideoView and mCaptureView keep the last surfaces.
 */
package org.linphone;

import android.view.SurfaceView;

import org.linphone.mediastream.video.AndroidVideoWindowImpl;

/**
 * Hands the video surfaces of a VideoFragment to the core as they come and go.
 */
class VideoWindowListener implements AndroidVideoWindowImpl.VideoWindowListener {
	final VideoFragment fragment;

	VideoWindowListener(VideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
		fragment.mVideoView = surface;
		SessionManager.getInstance().setVideoWindow(vw);
	}

	@Override
	public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
		SessionManager.getInstance().setVideoWindow(null);
	}

	@Override
	public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
		fragment.mCaptureView = surface;
		SessionManager.getInstance().setPreviewWindow(surface);
	}

	@Override
	public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
		SessionManager.getInstance().setPreviewWindow(null);
	}
}
