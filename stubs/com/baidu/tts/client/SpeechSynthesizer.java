// Stand-in for com.baidu.tts.client.SpeechSynthesizer (Baidu TTS SDK and its speech server, not
// rebuilt): makes no sound; it keeps, in order, every text it was asked to speak (getSpoken)
// and logs it.
package com.baidu.tts.client;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";

    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "spd_volume";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_PITCH = "spd_pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "mix_default";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Map<String, String> params = new HashMap<>();
    private final List<String> spoken = new ArrayList<>();
    private Context context;
    private String appId;
    private String apiKey;
    private boolean initialized;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The secret key is ignored here, whereas the real SDK needs it together with the API key to
     * authenticate.
     */
    public synchronized void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * 需要 context、appId、apiKey；非纯在线模式还需两个离线模型文件可读。返回 0 成功，-1 失败
     */
    public synchronized int initTts(TtsMode mode) {
        initialized = context != null && appId != null && apiKey != null
                && (mode == TtsMode.ONLINE || (readable(PARAM_TTS_TEXT_MODEL_FILE) && readable(PARAM_TTS_SPEECH_MODEL_FILE)));
        log("initTts " + mode + (initialized ? " ok" : " failed"));
        return initialized ? 0 : -1;
    }

    private boolean readable(String key) {
        String path = params.get(key);
        return path != null && new File(path).canRead();
    }

    public synchronized int speak(String text) {
        if (!initialized) {
            log("speak before initTts: " + text);
            return -1;
        }
        spoken.add(text);
        log("speak: " + text);
        return 0;
    }

    /** 按顺序返回至今朗读过的文字 */
    public synchronized List<String> getSpoken() {
        return new ArrayList<>(spoken);
    }

    private static void log(String message) {
        if (LoggerProxy.isPrintable()) {
            Log.i(TAG, message);
        }
    }
}
