// Stand-in for the SIP/media engine's video window: tells its listener when the video surfaces come and go; draws a blank frame.
package org.linphone.mediastream.video;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AndroidVideoWindowImpl {
	public interface VideoWindowListener {
		void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

		void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

		void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

		void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
	}

	private final Surface rendering, preview;
	private VideoWindowListener listener;

	public AndroidVideoWindowImpl(SurfaceView renderingSurface, SurfaceView previewSurface, VideoWindowListener listener) {
		this.listener = listener;
		// A GLSurfaceView needs a renderer before onResume/onPause.
		if (renderingSurface instanceof GLSurfaceView) ((GLSurfaceView) renderingSurface).setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				gl.glViewport(0, 0, width, height);
			}

			// Only clears the colour buffer, so received video never shows here; the engine's real
			// window draws each decoded frame through OpenGL in this callback.
			public void onDrawFrame(GL10 gl) {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
		rendering = new Surface(renderingSurface);
		preview = new Surface(previewSurface);
	}

	// release
	public void b() {
		rendering.view.getHolder().removeCallback(rendering);
		preview.view.getHolder().removeCallback(preview);
		listener = null;
	}

	private class Surface implements SurfaceHolder.Callback {
		final SurfaceView view;

		Surface(SurfaceView view) {
			this.view = view;
			view.getHolder().addCallback(this);
		}

		public void surfaceCreated(SurfaceHolder holder) {
			if (listener == null) return;
			if (this == rendering) listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, view);
			else listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, view);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (listener == null) return;
			if (this == rendering) listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
			else listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
		}
	}
}
