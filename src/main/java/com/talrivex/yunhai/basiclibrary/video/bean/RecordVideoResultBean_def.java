/*
 * Holds the callback key set by startSystemRecordVideo_def, which getCallBackId returns once this
 * bean exists, plus a free type string; unlike the other beans it is not Serializable.
 */
package com.talrivex.yunhai.basiclibrary.video.bean;

public class RecordVideoResultBean_def {
    /**
     * 回调key
     */
    private String callbackKey;
    /**
     * 类型
     */
    private String type;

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
