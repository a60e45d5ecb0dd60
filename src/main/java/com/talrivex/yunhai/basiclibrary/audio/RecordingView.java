/*
 * Draws a volume meter over a ring background. Each frame reads the recorder's maximum amplitude
 * and paints a translucent dark cover from the top down, which shrinks as the volume rises. While
 * the recorder reports recording, a redraw is posted every 100 ms, so the meter animates without
 * outside calls.
 */
package com.talrivex.yunhai.basiclibrary.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talrivex.yunhai.basiclibrary.R;

public class RecordingView extends ImageView {
    private static final long ANIMATION_INTERVAL = 100;
 
    private Recorder mRecorder;
    private Paint mPaint;
    private Context mContext;
    private Rect progressRect = new Rect();
 
    public RecordingView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }
 
    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }
 
    /**
     * Full-scale amplitude; readings above it are clamped.
     */
    int mMaxAmplitude = 32768;
 
    public void setRecorder(Recorder recorder) {
        mRecorder = recorder;
        invalidate();
    }
 
    private void init(Context context) {
 
        setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.talk_ring));
 
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
 
        mPaint.setColor(Color.rgb(0x34, 0x34, 0x34));
        mPaint.setAlpha(0x60);
    }
 
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int maxAmplitude = 0;
        if (mRecorder != null) {
            maxAmplitude = mRecorder.getMaxAmplitude();
            if (maxAmplitude > mMaxAmplitude) {
                maxAmplitude = mMaxAmplitude;
            }
        }
 
        // integer division, as in the amplitude-to-height scaling
        float lastVal = maxAmplitude * getHeight() / mMaxAmplitude;
 
        // The cover ends at the height minus the scaled level: amplitude 16384 on a 200-pixel view
        // gives 100, covering the top half, and silence covers the whole view.
        float top = getHeight() - lastVal;
 
        progressRect.set(0, 0, getWidth(), (int) top);
        canvas.drawRect(progressRect, mPaint); // rectangle bar with specified
                                               // size area
 
        if (mRecorder != null
                && mRecorder.state() == Recorder.RECORDING_STATE) {
            // No redraw is posted once the state leaves recording, so the loop stops by itself.
            postInvalidateDelayed(ANIMATION_INTERVAL);
        }
    }
 
    public void setBgIcon(boolean isRecording) {
        if(isRecording){
            setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.recording_icon));
        }else{
            setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.talk_ring));
        }
    }

}
