/*
 * Draws a fixed 540-pixel square scan frame centred in a width × height area, with an L-shaped
 * bracket at each corner and a horizontal line that moves down a little on every draw. The first
 * call to measure builds the frame and paint, and draw does nothing until that has happened. The
 * frame rectangle, the shared Paint and the line position slideTop are the state that measure sets
 * up and draw then reads and advances.
 */
package org.opencv.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class CapMeter {

    /**
     * Side length of the square frame in pixels; it also sets the line's step size.
     */
    public static final int FRAM_MAX = 540;
    private static final int MIDDLE_LINE_WIDTH = 4;
    private static final int MIDDLE_LINE_PADDING = 10;
    private static final int CORNER_WIDTH = 10;
    private static final int CORNER_L = 30;
    /**
     * Pixels the scan line moves per draw: 540 / 90 = 6.
     */
    private static final int SPEEN_DISTANCE = FRAM_MAX / 90;
    private static final int STEP = 20;

    Paint mPaint;
    boolean mIsInitialized = false;

    private Rect mFramRect;
    private int slideTop;
    private int mFramesCounter;


    private int lineColor = Color.GRAY;

    /**
     * Centres the frame on the given size and puts the line at the frame top. For example, 1920 ×
     * 1080 gives left 690, top 270, right 1230, bottom 810.
     */
    public void init(int width, int height) {
        mFramesCounter = 0;
        mPaint = new Paint();
        slideTop = height / 2 - FRAM_MAX / 2;

        mFramRect = new Rect(width / 2 - FRAM_MAX / 2, height / 2 - FRAM_MAX / 2,
                width / 2 + FRAM_MAX / 2, height / 2 + FRAM_MAX / 2);
    }

    /**
     * Only the first call uses width and height. Later calls only advance the frame counter, so a
     * later size change does not move the frame.
     */
    public void measure(int width, int height) {
        if (!mIsInitialized) {
            init(width, height);
            mIsInitialized = true;
        } else {
            mFramesCounter++;
            int step = mFramesCounter % STEP;

        }
        // Resets the counter at Integer.MAX_VALUE so the next increment cannot overflow to a
        // negative value.
        if (mFramesCounter == Integer.MAX_VALUE) {
            mFramesCounter = 0;
        }
    }

    public void draw(Canvas canvas) {
        // Guards against draw running before the first measure, when mPaint is also still null.
        if (mFramRect == null) {
            return;
        }
        mPaint.setColor(lineColor);
        // The same Paint drew the shadowed scan line on the previous call, so the shadow must be
        // cleared before the corners are drawn.
        mPaint.clearShadowLayer();
        //  框线 1.LeftTop
        canvas.drawRect(mFramRect.left, mFramRect.top, mFramRect.left + CORNER_L, mFramRect.top + CORNER_WIDTH, mPaint);
        // Each corner is two filled rectangles, 30 × 10 and 10 × 30, that meet to form an L.
        canvas.drawRect(mFramRect.left, mFramRect.top, mFramRect.left + CORNER_WIDTH, mFramRect.top + CORNER_L, mPaint);
        //  框线 2.RightTop
        canvas.drawRect(mFramRect.right - CORNER_L, mFramRect.top, mFramRect.right, mFramRect.top + CORNER_WIDTH, mPaint);
        canvas.drawRect(mFramRect.right - CORNER_WIDTH, mFramRect.top, mFramRect.right, mFramRect.top + CORNER_L, mPaint);
        //  框线 3.LeftBottom
        canvas.drawRect(mFramRect.left, mFramRect.bottom - CORNER_WIDTH, mFramRect.left + CORNER_L, mFramRect.bottom, mPaint);
        canvas.drawRect(mFramRect.left, mFramRect.bottom - CORNER_L, mFramRect.left + CORNER_WIDTH, mFramRect.bottom, mPaint);
        //  框线 4.RightBottom
        canvas.drawRect(mFramRect.right - CORNER_L, mFramRect.bottom - CORNER_WIDTH, mFramRect.right, mFramRect.bottom, mPaint);
        canvas.drawRect(mFramRect.right - CORNER_WIDTH, mFramRect.bottom - CORNER_L, mFramRect.right, mFramRect.bottom, mPaint);


        // With a 270–810 frame the line moves 276, 282, … and once it reaches 804 it wraps back to
        // 276, so it stays inside the frame.
        slideTop += SPEEN_DISTANCE;
        if (slideTop >= mFramRect.bottom - SPEEN_DISTANCE) {
            slideTop = mFramRect.top + SPEEN_DISTANCE;
        }

        mPaint.setColor(0x88888888);
        mPaint.setShadowLayer(15, 0, 0, 0xFF000000);
        // The line is 4 pixels tall, centred on slideTop, and inset 10 pixels from each side of
        // the frame.
        canvas.drawRect(mFramRect.left + MIDDLE_LINE_PADDING, slideTop - MIDDLE_LINE_WIDTH / 2,
                mFramRect.right - MIDDLE_LINE_PADDING, slideTop + MIDDLE_LINE_WIDTH / 2, mPaint);
    }

    public Rect getFramRect() {
        return mFramRect;
    }


}
