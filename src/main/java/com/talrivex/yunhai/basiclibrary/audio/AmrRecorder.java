/*
 * Records audio with a MediaRecorder into a new temp file under mplat/audio on external storage.
 * startRecording stops any running recorder, clears the last sample, creates the file, sets up the
 * recorder, takes audio focus and starts. stop ends the recording, releases the recorder and the
 * focus, and stores the length. Failures are reported through setError, and the method returns
 * without recording.
 */
package com.talrivex.yunhai.basiclibrary.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 基于MediaRecorder的录音器，录音文件存放在外存的 mplat/audio/ 目录下
 */
public class AmrRecorder extends Recorder {

    private Context mContext;
    private MediaRecorder mRecorder;
    private File mSampleFile;
    private long mSampleStart = 0; // 开始录音的时间（毫秒）
    /**
     * Whole seconds taken from mAudioLength, e.g. 2500 ms gives 2.
     */
    private int mSampleLength = 0; // 录音时长（秒）
    private int mAudioLength = 0;  // 录音时长（毫秒）

    public AmrRecorder(Context context) {
        mContext = context;
    }

    /**
     * 清除上一次录音的文件和时长
     */
    @Override
    public void initRecordingParam() {
        mSampleFile = null;
        mSampleStart = 0;
        mSampleLength = 0;
        mAudioLength = 0;
    }

    /**
     * @param params 输出格式、文件后缀、音频源、音频流类型；不传时用 AMR_NB、".amr"、MIC、STREAM_SYSTEM
     */
    @Override
    public void startRecording(Object... params) {
        // Options are positional, so a later option needs all the ones before it. E.g. (THREE_GPP,
        // ".3gp") keeps MIC and STREAM_SYSTEM. A value of the wrong type throws
        // ClassCastException.
        int outputFormat = params.length > 0 ? (Integer) params[0] : MediaRecorder.OutputFormat.AMR_NB;
        String extension = params.length > 1 ? (String) params[1] : ".amr";
        int audioSource = params.length > 2 ? (Integer) params[2] : MediaRecorder.AudioSource.MIC;
        int streamType = params.length > 3 ? (Integer) params[3] : AudioManager.STREAM_SYSTEM;
        // Stopping first releases a recorder that is still running before its fields are reset.
        stop();
        initRecordingParam();

        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "mplat/audio");
            dir.mkdirs();
            // createTempFile gives a unique name built from SAMPLE_PREFIX and the extension. The
            // mkdirs result is not checked, so a missing directory shows up as the IOException
            // here.
            mSampleFile = File.createTempFile(SAMPLE_PREFIX, extension, dir);
        } catch (IOException e) {
            setError(SDCARD_ACCESS_ERROR);
            return;
        }

        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(audioSource);
            mRecorder.setOutputFormat(outputFormat);
            // The encoder is AMR_NB whatever output format was passed.
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mSampleFile.getAbsolutePath());
            mRecorder.prepare();
            // 录音期间占用该音频流的焦点，让其他声音暂停
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mRecorder.start();
        } catch (IllegalArgumentException e) {
            releaseRecorder();
            setError(UNSUPPORTED_FORMAT);
            return;
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            setError(INTERNAL_ERROR);
            return;
        }
        // Set only after start succeeds; stop checks mSampleStart > 0, so no length is computed
        // after a failed start.
        mSampleStart = System.currentTimeMillis();
        setState(RECORDING_STATE);
    }

    @Override
    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时stop会抛出异常，文件仍然保留
        }
        releaseRecorder();
        if (mSampleStart > 0) {
            // E.g. a recording started at 10000 ms and stopped at 13750 ms gives 3750 ms and 3
            // seconds.
            mAudioLength = (int) (System.currentTimeMillis() - mSampleStart);
            mSampleLength = mAudioLength / 1000;
        }
        setState(IDLE_STATE);
    }

    private void releaseRecorder() {
        mRecorder.release();
        mRecorder = null;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }

    @Override
    public File sampleFile() {
        return mSampleFile;
    }

    /**
     * @return 正在录音时已录的秒数，否则为0
     */
    @Override
    public int progress() {
        if (state() == RECORDING_STATE && mRecorder != null) {
            // Counts whole seconds so far, e.g. 4.9 s reads as 4.
            return (int) ((System.currentTimeMillis() - mSampleStart) / 1000);
        }
        return 0;
    }

    @Override
    public int sampleLength() {
        return mSampleLength;
    }

    @Override
    public long sampleStart() {
        return mSampleStart;
    }

    @Override
    public int audioLength() {
        return mAudioLength;
    }

    @Override
    public int getMaxAmplitude() {
        if (mRecorder == null) {
            return 0;
        }
        try {
            return mRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
