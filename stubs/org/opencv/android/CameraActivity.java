package org.opencv.android;

import android.app.Activity;

/**
 * Stand-in for OpenCV's CameraActivity (OpenCV's Android camera layer), the base of the scanner.
 * OpenCV's version asks for the camera permission for the views it lists; the scanner grants its
 * view itself (setCameraPermissionGranted), so nothing is left to do here. OpenCV's JNI library
 * is loaded by CameraBridgeViewBase when the camera view is created.
 */
public class CameraActivity extends Activity {
}
