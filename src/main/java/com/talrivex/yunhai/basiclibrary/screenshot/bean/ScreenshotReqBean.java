/*
 * Carries the callback id that a screenshot request passes in, as a serializable bean.
 */
package com.talrivex.yunhai.basiclibrary.screenshot.bean;

import java.io.Serializable;

/**
 * 截屏请求Bean
 */
public class ScreenshotReqBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 回调id
    private String callbackId;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
