/*
 * Carries the callback id that the page passes with a photo request.
 */
package com.talrivex.yunhai.basiclibrary.camera.bean;

import java.io.Serializable;

/**
 * 系统拍照请求Bean
 */
public class CameraRequestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 回调id
    private String callbackId;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getCallbackId() {
        // Spelled callbackId here but callBackId in ChooseFileReqBean, so the JSON keys differ.
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
