// Stand-in for com.baidu.speech.EventManagerFactory (Baidu speech SDK, not served). Its "asr"
// manager stands for the microphone and the recognition server: on "asr.start" it hears the text
// file named by setting yunhai.micInput and reports each non-blank line as a recognised phrase
// (event "asr.result", params = the phrase), then "asr.finish"; a missing file reports "asr.error".
package com.baidu.speech;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new AsrManager();
    }

    private static class AsrManager implements EventManager {
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if (!"asr.start".equals(name)) {
                return;
            }
            String input = System.getProperty("yunhai.micInput");
            List<String> lines;
            try {
                lines = Files.readAllLines(Paths.get(input == null ? "" : input), StandardCharsets.UTF_8);
            } catch (IOException e) {
                emit("asr.error", "cannot hear yunhai.micInput: " + input);
                return;
            }
            for (String line : lines) {
                if (!line.trim().isEmpty()) {
                    emit("asr.result", line.trim());
                }
            }
            emit("asr.finish", null);
        }

        private void emit(String name, String params) {
            for (EventListener listener : listeners) {
                listener.onEvent(name, params, null, 0, 0);
            }
        }
    }
}
