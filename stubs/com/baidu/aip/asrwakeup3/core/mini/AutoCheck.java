// Stand-in for com.baidu.aip.asrwakeup3.core.mini.AutoCheck (Baidu's sample helper, not served):
// checks that the microphone input (setting yunhai.micInput) can be heard and reports to the
// handler as message what == 100 with itself as obj.
package com.baidu.aip.asrwakeup3.core.mini;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.Map;

public class AutoCheck {

    private final Handler handler;
    private String errorMessage = "";

    public AutoCheck(Context context, Handler handler, boolean isOnlineLited) {
        this.handler = handler;
    }

    public void checkAsr(Map<String, Object> params) {
        String input = System.getProperty("yunhai.micInput");
        synchronized (this) {
            if (input == null || !new File(input).canRead()) {
                errorMessage = "[ERROR] 无法读取麦克风输入 yunhai.micInput: " + input;
            } else {
                errorMessage = "";
            }
        }
        handler.obtainMessage(100, this).sendToTarget();
    }

    public synchronized String obtainErrorMessage() {
        return errorMessage;
    }
}
