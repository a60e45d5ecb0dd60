/*
 * Request read from the record-video JSON; startSystemRecordVideo overwrites callBackId with its
 * own argument, so a key inside the JSON never survives.
 */
package com.talrivex.yunhai.basiclibrary.video.bean;

import java.io.Serializable;

/**
 * <p/>
 * 视频录制入参Bean类
 *
 */
public class RecordVideoReqBean implements Serializable {

    private static final String TAG = RecordVideoReqBean.class.getSimpleName();

    private static final long serialVersionUID = 1L;

    /**
     * 回调key
     */
    private String callBackId;

    public String getCallBackId() {
        return callBackId;
    }

    public void setCallBackId(String callBackId) {
        this.callBackId = callBackId;
    }

}
