package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.Core;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's CameraBridgeViewBase as this project customised it (detectQr, CapMeter),
 * without a camera device: a subclass supplies the frames (JavaCamera2View reads them from an
 * image file). Each frame goes on the main thread to onCameraFrame, then with its centre and the
 * scale it is drawn at to detectQr. The view draws the last frame scaled and centred, and CapMeter
 * over it when enableCaMeter is on.
 */
public abstract class CameraBridgeViewBase extends View {

    static {
        // Where OpenCV's Android loader would load it: before a camera view is used.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
    }

    protected int mFrameWidth;
    protected int mFrameHeight;
    protected int mMaxWidth = -1;
    protected int mMaxHeight = -1;
    /** View pixels per frame pixel. */
    protected float mScale = 0;
    private CvCameraViewListener2 mListener;
    private boolean mEnabled;
    private boolean mCameraPermissionGranted;
    private boolean mStarted;
    private Bitmap mCacheBitmap;
    private CapMeter mCapMeter;

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);

        /**
         * The camera frame, its centre (x, y) in frame pixels and the scale the frame is drawn at.
         */
        void detectQr(Mat inputFrame, int x, int y, float scale);
    }

    public interface CvCameraViewFrame {
        /** The frame as an RGBA Mat (CV_8UC4). */
        Mat rgba();
    }

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    public void setMaxFrameSize(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    public void setCameraPermissionGranted() {
        mCameraPermissionGranted = true;
        checkCurrentState();
    }

    public void enableView() {
        mEnabled = true;
        checkCurrentState();
    }

    public void disableView() {
        mEnabled = false;
        checkCurrentState();
    }

    public void disableFpsMeter() {
        // The stand-in has no FPS meter to switch off.
    }

    public void enableCaMeter() {
        if (mCapMeter == null) {
            mCapMeter = new CapMeter();
        }
    }

    /** Reads the camera's frames; true when it delivers them (from the main thread). */
    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkCurrentState();
    }

    /**
     * The camera runs while the view is enabled, permitted and laid out (OpenCV's waits for its
     * surface the same way).
     */
    private void checkCurrentState() {
        boolean run = mEnabled && mCameraPermissionGranted && getWidth() > 0 && getHeight() > 0;
        if (run && !mStarted) {
            mStarted = connectCamera(getWidth(), getHeight());
            if (mStarted) {
                mScale = Math.min((float) getWidth() / mFrameWidth, (float) getHeight() / mFrameHeight);
                mCacheBitmap = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
                mListener.onCameraViewStarted(mFrameWidth, mFrameHeight);
            }
        } else if (!run && mStarted) {
            mStarted = false;
            disconnectCamera();
            mCacheBitmap = null;
            mListener.onCameraViewStopped();
        }
    }

    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat modified = mListener.onCameraFrame(frame);
        mListener.detectQr(frame.rgba(), mFrameWidth / 2, mFrameHeight / 2, mScale);
        if (modified != null) {
            Utils.matToBitmap(modified, mCacheBitmap);
        }
        if (mCapMeter != null) {
            mCapMeter.measure(getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCacheBitmap != null) {
            float left = (getWidth() - mScale * mFrameWidth) / 2;
            float top = (getHeight() - mScale * mFrameHeight) / 2;
            canvas.drawBitmap(mCacheBitmap, new Rect(0, 0, mFrameWidth, mFrameHeight),
                    new RectF(left, top, left + mScale * mFrameWidth, top + mScale * mFrameHeight), null);
        }
        if (mCapMeter != null) {
            mCapMeter.draw(canvas);
        }
    }
}
