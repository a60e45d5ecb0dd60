package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Stand-in for OpenCV's JavaCamera2View (the Camera2 device) as this project customised it
 * (switchFlash). Its camera sees the image file named by the setting yunhai.cameraInput: read
 * when the camera starts, made RGBA, shrunk to fit the max frame size, and delivered on the main
 * thread every FRAME_INTERVAL ms while the view runs.
 */
public class JavaCamera2View extends CameraBridgeViewBase {

    private static final String TAG = "JavaCamera2View";
    /** About 30 frames a second. */
    public static final long FRAME_INTERVAL = 33;

    private Mat mRgba;

    private final CvCameraViewFrame mFrame = new CvCameraViewFrame() {
        @Override
        public Mat rgba() {
            return mRgba;
        }
    };

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            deliverAndDrawFrame(mFrame);
            postDelayed(this, FRAME_INTERVAL);
        }
    };

    public JavaCamera2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        String input = System.getProperty("yunhai.cameraInput");
        Mat bgr = input == null ? new Mat() : Imgcodecs.imread(input);
        if (bgr.empty()) {
            Log.e(TAG, "No camera input (yunhai.cameraInput): " + input);
            return false;
        }
        mRgba = new Mat();
        Imgproc.cvtColor(bgr, mRgba, Imgproc.COLOR_BGR2RGBA);
        bgr.release();
        if (mMaxWidth > 0 && mMaxHeight > 0) {
            double fit = Math.min((double) mMaxWidth / mRgba.cols(), (double) mMaxHeight / mRgba.rows());
            if (fit < 1) {
                Imgproc.resize(mRgba, mRgba, new Size(), fit, fit, Imgproc.INTER_AREA);
            }
        }
        mFrameWidth = mRgba.cols();
        mFrameHeight = mRgba.rows();
        postDelayed(mFrameTask, FRAME_INTERVAL);
        return true;
    }

    @Override
    protected void disconnectCamera() {
        removeCallbacks(mFrameTask);
        mRgba.release();
        mRgba = null;
    }

    public void switchFlash(boolean on) {
        // An image file has no torch: the stand-in only logs the switch.
        Log.i(TAG, on ? "flash on" : "flash off");
    }
}
