// Stand-in for com.baidu.tts.client.TtsMode (Baidu TTS SDK, not served): online, offline or mixed.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
