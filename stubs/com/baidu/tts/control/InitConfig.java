// Stand-in for com.baidu.tts.control.InitConfig (Baidu TTS SDK, not served): the synthesiser's
// start-up settings.
package com.baidu.tts.control;

import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * Drops the listener and offers no getter for it, unlike Baidu's InitConfig, which keeps and
 * returns it.
 */
public class InitConfig {

    private final String appId;
    private final String appKey;
    private final String secretKey;
    private final TtsMode ttsMode;
    private final Map<String, String> params;

    /**
     * listener：合成过程的回调，本替身不回调
     */
    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, Object listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
