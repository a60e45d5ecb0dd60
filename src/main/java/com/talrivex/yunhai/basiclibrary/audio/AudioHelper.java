/*
 * Shows a RecordPopupWindow that records audio, and hands the file path to the caller when the
 * window is dismissed. The window is created once on the UI thread and reused for later
 * recordings.
 */
package com.talrivex.yunhai.basiclibrary.audio;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 录音弹窗帮助类：弹出RecordPopupWindow录音，弹窗结束时回传录音文件路径
 */
public class AudioHelper {

    private Activity mActivity;
    private ViewGroup mParent;
    private RecordPopupWindow mRecordPopupWindow;

    public interface OnAudioPathListener {
        void onAudioPath(String path);
    }

    /**
     * @param webView 页面（路径由调用方经回调回传给它）
     */
    public AudioHelper(Activity activity, WebView webView, ViewGroup parent) {
        mActivity = activity;
        mParent = parent;
    }

    /**
     * 弹出录音框并开始录音，点击停止或录满时长后回调录音文件路径
     */
    public void startRecord(final OnAudioPathListener listener) {
        // Runs on the UI thread, where the popup window must be created and shown, whatever thread
        // made the call.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRecordPopupWindow == null) {
                    mRecordPopupWindow = new RecordPopupWindow(mActivity, mParent);
                }
                // The listener is set again on each call, so only the latest caller's listener
                // gets the path.
                mRecordPopupWindow.setOnNotSupportLongPressListener(new RecordPopupWindow.OnNotSupportLongPressListener() {
                    @Override
                    public void onRecordDialogDismiss() {
                        listener.onAudioPath(mRecordPopupWindow.getRecordFilePath());
                    }
                });
                mRecordPopupWindow.startRecord();
            }
        });
    }
}
