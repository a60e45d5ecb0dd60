// Stand-in for com.baidu.tts.util.AutoCheck (Baidu TTS sample helper, not served): checks an
// InitConfig (keys present; offline model files readable unless ONLINE) and reports to the
// handler as message what == 100 with itself as obj.
package com.baidu.tts.util;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.baidu.tts.control.InitConfig;

import java.io.File;

/**
 * Checks only the keys and the offline model files, on the caller's thread; Baidu's AutoCheck runs
 * more checks, such as permissions, on a separate thread.
 */
public class AutoCheck {

    private static final AutoCheck INSTANCE = new AutoCheck();

    private String debugMessage = "";

    public static AutoCheck getInstance(Context context) {
        return INSTANCE;
    }

    public void check(InitConfig config, Handler handler) {
        StringBuilder message = new StringBuilder();
        if (isBlank(config.getAppId()) || isBlank(config.getAppKey()) || isBlank(config.getSecretKey())) {
            message.append("[ERROR] appId、appKey 或 secretKey 为空\n");
        }
        if (config.getTtsMode() != TtsMode.ONLINE) {
            for (String key : new String[]{SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE}) {
                String path = config.getParams().get(key);
                if (path == null || !new File(path).canRead()) {
                    message.append("[ERROR] 离线资源不可读: ").append(path).append('\n');
                }
            }
        }
        synchronized (this) {
            debugMessage = message.length() == 0 ? "[INFO] 检查通过 " + config.getTtsMode() : message.toString();
        }
        handler.obtainMessage(100, this).sendToTarget();
    }

    public synchronized String obtainDebugMessage() {
        return debugMessage;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
