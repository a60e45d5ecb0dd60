// Stand-in for com.baidu.tts.util.IOfflineResourceConst (Baidu TTS SDK, not served). The
// stand-in synthesiser needs no offline model files, so its default mode is ONLINE.
package com.baidu.tts.util;

import com.baidu.tts.client.TtsMode;

public interface IOfflineResourceConst {
    TtsMode DEFAULT_SDK_TTS_MODE = TtsMode.ONLINE;
}
