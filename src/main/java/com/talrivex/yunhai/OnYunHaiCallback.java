package com.talrivex.yunhai;

/**
 * Java 端等待某个 callbackId 应答的回调（放入 YunHaiWebView.getCallbacks()，应答不再送往页面）
 */
public interface OnYunHaiCallback {
    void onCallBack(String data);
}
