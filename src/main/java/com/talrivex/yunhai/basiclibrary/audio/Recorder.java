/*
 * Defines the recording contract that RecordPopupWindow drives. Subclasses implement start, stop
 * and sample queries, while this base class holds the state and forwards changes and errors to a
 * single listener. Subclasses report through setState, which notifies only on a real change, and
 * setError.
 */
package com.talrivex.yunhai.basiclibrary.audio;

import java.io.File;

public abstract class Recorder {
 
    static final String SAMPLE_PREFIX = "mms_recording";
    static final String TAG = "Recorder";
 
    public interface OnStateChangedListener {
        public void onStateChanged(int state);
 
        public void onError(int error);
    }
 
    public Recorder(){}
 
    abstract public void initRecordingParam();
 
    /**
     * 开始录音逻辑
     */
    abstract public void startRecording(Object... params);
 
    abstract public void stop();
 
    abstract public File sampleFile();
 
    abstract public int progress();
 
    abstract public int sampleLength();
 
    abstract public long sampleStart();
 
    abstract public int audioLength();
 
    abstract public int getMaxAmplitude();
 
    /**
     * Static, so every instance shares one state, and RecordPopupWindow reads it without an
     * instance.
     */
    public static int mState = Recorder.IDLE_STATE;
 
    public static final int IDLE_STATE = 1;
    public static final int RECORDING_STATE = 2;
 
    // Error types
    public static final int NO_ERROR = 0;
    public static final int SDCARD_ACCESS_ERROR = 1;
    public static final int INTERNAL_ERROR = 2;
    public static final int UNSUPPORTED_FORMAT = 3;
 
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }
 
    public int state() {
        return mState;
    }
 
    protected void setState(int state) {
        if (state == mState)
            return;
 
        mState = state;
        signalStateChanged(mState);
    }
 
    protected void signalStateChanged(int state) {
        if (mOnStateChangedListener != null)
            mOnStateChangedListener.onStateChanged(state);
    }
 
    /**
     * Errors skip the state and go straight to onError; with no listener they are dropped.
     */
    protected void setError(int error) {
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onError(error);
        }
    }
 
    private OnStateChangedListener mOnStateChangedListener = null;
}
