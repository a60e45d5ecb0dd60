/*
 * Call timeRemaining before currentLowerLimit, because currentLowerLimit only reports the limit
 * found by the last timeRemaining call.
 */
package com.talrivex.yunhai.basiclibrary.audio;

import android.os.Environment;

import java.io.File;

/**
 * 按码率估算还能录多少秒：取外存剩余空间与单个文件大小上限中较小的一个，
 * currentLowerLimit 说明上一次 timeRemaining 是被哪一个限制住的。
 */
public class RemainingTimeCalculator {

    public static final int UNKNOWN_LIMIT = 0;
    public static final int FILE_SIZE_LIMIT = 1;
    public static final int DISK_SPACE_LIMIT = 2;

    private int mCurrentLowerLimit = UNKNOWN_LIMIT;
    private File mRecordingFile; // 受大小限制的录音文件，为null时只看外存空间
    private long mMaxBytes;
    private int mBytesPerSecond = 1;

    /**
     * @param bitRate 每秒的比特数
     */
    public void setBitRate(int bitRate) {
        // E.g. 12200 bits per second gives 1525 bytes. Below 8 bits, the floor of 1 keeps the
        // later divisions from dividing by zero.
        mBytesPerSecond = Math.max(1, bitRate / 8);
    }

    public void setFileSizeLimit(File file, long maxBytes) {
        mRecordingFile = file;
        mMaxBytes = maxBytes;
    }

    /**
     * @return 剩余可录秒数
     */
    public long timeRemaining() {
        long diskTime = Environment.getExternalStorageDirectory().getUsableSpace() / mBytesPerSecond;
        mCurrentLowerLimit = DISK_SPACE_LIMIT;
        if (mRecordingFile == null) {
            return diskTime;
        }
        // E.g. a 100000 byte maximum, a file at 39000 bytes and 1525 bytes per second leave 40
        // seconds.
        long fileTime = (mMaxBytes - mRecordingFile.length()) / mBytesPerSecond;
        // When both times are equal, the disk limit is reported.
        if (fileTime < diskTime) {
            mCurrentLowerLimit = FILE_SIZE_LIMIT;
            return fileTime;
        }
        return diskTime;
    }

    public int currentLowerLimit() {
        return mCurrentLowerLimit;
    }
}
