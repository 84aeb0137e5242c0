/*
 * Drives the in-call screen of an accepted video call under Robolectric, with one shadow
 * accelerometer registered before the app starts. Setup places and accepts a call through the
 * core, takes the intent the app started for InCallActivity, asserts its target and builds the
 * activity from that same intent. The tests feed synthetic touch events to the video surface,
 * click the camera switch, raise a remote update request and push accelerometer events, then read
 * the results back from the core and the call. All touch helpers share the running timestamp
 * field, so each event is later than the one before; tap, double-tap and scroll detection depends
 * on that timing.
 */
package org.linphone;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** The in-call screen during a video call: gestures, camera switch, call updates; and the phone's orientation. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {
	private InCallActivity activity;
	private LinphoneCore core;
	private LinphoneCall call;
	private View video;
	private SensorManager sensors;
	private Sensor accelerometer;
	/**
	 * Starts at the current uptime and only grows by each touch's dt, so event times never go
	 * backwards within or across gestures.
	 */
	private long t = SystemClock.uptimeMillis();

	/** The main screen opens the in-call screen once a video call's streams run. */
	@Before
	public void startVideoCall() throws Exception {
		AppTestSupport.reset();
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is registered with the shadow SensorManager before launch, so it already
		// exists when the app asks for an accelerometer; tilt() later delivers events to whatever
		// listeners registered for it.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		AppTestSupport.launch();
		core = SessionManager.getCore();
		call = core.invite("sip:bob@example.org", true);
		core.acceptCall(call);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Accepting the call must already have started InCallActivity; reusing the captured intent
		// gives the built activity the same extras the app sent.
		assertEquals(InCallActivity.class.getName(), next.getComponent().getClassName());
		activity = Robolectric.buildActivity(InCallActivity.class, next).setup().get();
		// Runs the work the activity posted during setup before the video surface is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		video = activity.findViewById(R.id.videoSurface);
	}

	@Test
	public void callEndClosesTheInCallScreen() {
		core.terminateCall(call);
		// No looper idling happens between the two lines, so the activity starts finishing
		// directly inside the termination callback.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gesturesZoomAndPanTheCallVideo() {
		assertNotNull(core.getVideoWindow());
		scroll();
		// The array is checked as {factor, second value, third value}; the factor is the element
		// read and compared at index 0 below. At factor 1 the scroll leaves the array at {1, 0.5,
		// 0.5}.
		assertArrayEquals(new float[] { 1f, 0.5f, 0.5f }, call.getVideoZoom(), 0f);
		doubleTap();
		// The first double tap jumps straight to a fixed top factor above 1, kept as max for the
		// checks that follow.
		float max = call.getVideoZoom()[0];
		assertTrue(max > 1f);
		scroll();
		// At max zoom the same 30-pixel left-and-down scroll moves the other two values to 0.01
		// each, within 1e-4.
		assertArrayEquals(new float[] { max, 0.01f, 0.01f }, call.getVideoZoom(), 1e-4f);
		doubleTap();
		// A second double tap restores the exact unzoomed array.
		assertArrayEquals(new float[] { 1f, 0.5f, 0.5f }, call.getVideoZoom(), 0f);
		pinch(200, 300);
		// The expected factor is 300 / 240 = 1.25, the ratio of the last two move spans, so the
		// first move from 200 to 240 adds nothing to the zoom.
		assertEquals(300f / 240f, call.getVideoZoom()[0], 1e-3f);
		pinch(200, 2000);
		// Starting from 1.25, a spread from 240 to 2000 would give about 10.4, yet the factor
		// lands exactly on max, so zooming is capped there.
		assertEquals(max, call.getVideoZoom()[0], 0f);
	}

	@Test
	public void switchCameraMovesToTheNextCamera() {
		View button = activity.findViewById(R.id.switchCamera);
		button.performClick();
		// With no camera info registered, the click leaves the video device at 0.
		assertEquals(0, core.getVideoDevice());
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		// Once two cameras are registered, each click moves to the next camera id and wraps from 1
		// back to 0.
		button.performClick();
		assertEquals(1, call.h().getCameraId());
		// After a switch, the core previews into the activity's capture surface.
		assertSame(activity.findViewById(R.id.videoCaptureSurface), core.getPreviewWindow());
		button.performClick();
		assertEquals(0, call.h().getCameraId());
	}

	@Test
	public void callUpdateAcceptedOrDeclined() {
		LinphoneCall accepted = audioCall("sip:carol@example.org");
		// Yes, No and cancelling the dialog are checked on three separate audio calls, so each
		// case starts from a fresh update request.
		answerUpdate(accepted).findViewById(R.id.yes).performClick();
		assertTrue(accepted.h().a());
		LinphoneCall declined = audioCall("sip:dave@example.org");
		answerUpdate(declined).findViewById(R.id.no).performClick();
		assertFalse(declined.h().a());
		// Declining leaves the call streaming instead of ending it.
		assertEquals(LinphoneCall.State.StreamsRunning, declined.getState());
		LinphoneCall cancelled = audioCall("sip:erin@example.org");
		answerUpdate(cancelled).cancel();
		// Dialog.cancel delivers its cancel listener through a posted message, so the looper must
		// idle before the result can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cancelled.h().a());
		assertEquals(LinphoneCall.State.StreamsRunning, cancelled.getState());
	}

	@Test
	public void orientationRotatesTheCoreAndUpdatesACallWithTheCamera() throws Exception {
		// Values are accelerometer x, y, z in m/s², 9.8 being gravity along one axis: gravity
		// along negative x gives rotation 270.
		tilt(-9.8f, 0, 0);
		assertEquals(270, core.getDeviceRotation());
		assertEquals("640x480", call.h().h().b());
		// Gravity along z, lying flat, keeps the previous rotation.
		tilt(0, 0, 9.8f);
		assertEquals(270, core.getDeviceRotation());
		call.enableCamera(false);
		// With the camera off the core still rotates, to 0, while the checked call value stays
		// "640x480".
		tilt(0, 9.8f, 0);
		assertEquals(0, core.getDeviceRotation());
		assertEquals("640x480", call.h().h().b());
	}

	private void tilt(float... values) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
	}

	private LinphoneCall audioCall(String address) {
		// Passing false places an audio-only call, which the update dialog test needs.
		LinphoneCall c = core.invite(address, false);
		core.acceptCall(c);
		return c;
	}

	private Dialog answerUpdate(LinphoneCall c) {
		core.remoteRequestsUpdate(c, true);
		// The dialog appears from posted work, so the looper is idled before the latest dialog is
		// taken.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private void touch(int dt, int action, float... xy) {
		// Each x, y pair becomes one pointer whose id equals its index; an odd trailing value is
		// ignored by the integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int k = 0; k < n; k++) {
			props[k] = new MotionEvent.PointerProperties();
			props[k].id = k;
			coords[k] = new MotionEvent.PointerCoords();
			coords[k].x = xy[2 * k];
			coords[k].y = xy[2 * k + 1];
		}
		// dt is added before the event is built, so a 1000 ms dt keeps a new gesture clear of the
		// previous one.
		t += dt;
		video.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	/** Two fingers spread around the centre from one span to another. */
	private void pinch(float from, float to) {
		float x = video.getWidth() / 2f, y = video.getHeight() / 2f;
		// Shifting pointer index 1 into the action bits makes the POINTER_DOWN and POINTER_UP
		// events refer to the second finger.
		int second = 1 << ACTION_POINTER_INDEX_SHIFT;
		touch(1000, ACTION_DOWN, x - from / 2, y);
		touch(20, ACTION_POINTER_DOWN | second, x - from / 2, y, x + from / 2, y);
		// The spread passes through from + 40 before reaching the target span; 240 for a pinch
		// from 200, which gives the 1.25 factor checked above.
		for (float span : new float[] { from + 40, to })
			touch(20, ACTION_MOVE, x - span / 2, y, x + span / 2, y);
		touch(20, ACTION_POINTER_UP | second, x - to / 2, y, x + to / 2, y);
		touch(20, ACTION_UP, x - to / 2, y);
	}

	/** A finger moving left and down. */
	private void scroll() {
		touch(1000, ACTION_DOWN, 100, 100);
		// The finger moves 30 px left and 30 px down within one event.
		touch(20, ACTION_MOVE, 70, 130);
		touch(20, ACTION_UP, 70, 130);
	}

	private void doubleTap() {
		// The first tap is 1000 ms after the previous event; the second comes 100 ms after the
		// first tap's up, inside Android's double-tap timeout.
		for (int dt : new int[] { 1000, 100 }) {
			touch(dt, ACTION_DOWN, 100, 100);
			touch(20, ACTION_UP, 100, 100);
		}
	}
}
