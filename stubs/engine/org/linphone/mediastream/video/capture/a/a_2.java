// Stand-in for the SIP/media engine's camera list (AndroidCameraConfiguration): the device's cameras, index = camera id.
package org.linphone.mediastream.video.capture.a;

import android.hardware.Camera;

public class a_2 {
	public static Camera.CameraInfo[] a() {
		Camera.CameraInfo[] cameras = new Camera.CameraInfo[Camera.getNumberOfCameras()];
		for (int id = 0; id < cameras.length; id++) Camera.getCameraInfo(id, cameras[id] = new Camera.CameraInfo());
		return cameras;
	}
}
