/*
 * Holds the two values startSystemPhoto_def records for a launch. One is the type, where "0" makes
 * getResultData return a Base64 thumbnail and anything else the file path. The other is the
 * callback key supplied by the caller.
 */
package com.talrivex.yunhai.basiclibrary.camera.bean;

import java.io.Serializable;

/**
 * 系统拍照请求Bean
 */
public class CameraRequestBean_def implements Serializable {

    private static final String TAG = CameraRequestBean_def.class.getSimpleName();

    private static final long serialVersionUID = 1L;

    // callbackKey
    private String callbackKey;

    // type类型
    private String type;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getCallbackKey() {
        return callbackKey;
    }

    public void setCallbackKey(String callbackKey) {
        this.callbackKey = callbackKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
