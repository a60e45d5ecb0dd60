/*
 * Carries the callback id for a file-choice request.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;

/**
 * 选择文件请求Bean
 */
public class ChooseFileReqBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 回调id
    private String callBackId;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getCallBackId() {
        // Spelled callBackId here but callbackId in CameraRequestBean.
        return callBackId;
    }

    public void setCallBackId(String callBackId) {
        this.callBackId = callBackId;
    }
}
