package com.talrivex.yunhai.basiclibrary.recordvoice;

import android.app.Activity;

/**
 * 录音界面
 */
public class MediaRecorderActivity extends Activity {
}
