// Stand-in for com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener (Baidu's
// sample helper, not served): passes each recognised phrase to the handler as message what == 8.
package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;

public class MessageStatusRecogListener {

    /** 识别结果的消息码，SpeechManagerHelper.handleMsg 读取 what == 8 */
    public static final int STATUS_FINAL_RESULT = 8;

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    public void onAsrFinalResult(String result) {
        handler.obtainMessage(STATUS_FINAL_RESULT, result).sendToTarget();
    }
}
