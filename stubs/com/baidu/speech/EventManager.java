// Stand-in for com.baidu.speech.EventManager (Baidu speech SDK, not served): takes commands
// through send and reports events to its listeners.
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
