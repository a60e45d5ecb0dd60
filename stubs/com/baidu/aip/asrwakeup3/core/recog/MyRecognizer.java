// Stand-in for com.baidu.aip.asrwakeup3.core.recog.MyRecognizer (Baidu's sample helper, not
// served): drives the "asr" EventManager and hands each recognised phrase to the listener.
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * Forwards only asr.result events, dropping asr.error and asr.finish; Baidu's MyRecognizer also
 * reports errors and the end of recognition to its listener.
 */
public class MyRecognizer {

    private final EventManager asr;
    private final EventListener eventListener;

    public MyRecognizer(Context context, final MessageStatusRecogListener listener) {
        asr = EventManagerFactory.create(context, "asr");
        eventListener = new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                if ("asr.result".equals(name)) {
                    listener.onAsrFinalResult(params);
                }
            }
        };
        asr.registerListener(eventListener);
    }

    public void start(Map<String, Object> params) {
        asr.send("asr.start", new JSONObject(params).toString(), null, 0, 0);
    }

    public void stop() {
        asr.send("asr.stop", null, null, 0, 0);
    }

    public void release() {
        asr.send("asr.cancel", null, null, 0, 0);
        asr.unregisterListener(eventListener);
    }
}
