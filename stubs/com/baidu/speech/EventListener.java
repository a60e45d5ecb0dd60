// Stand-in for com.baidu.speech.EventListener (Baidu speech SDK, not served): receives the
// events of an EventManager.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
