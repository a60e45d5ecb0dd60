/*
 * Serializable holder for the outcome of a video playback: a result code string and a message, set
 * and read through plain accessors.
 */
package com.talrivex.yunhai.basiclibrary.video.bean;

import java.io.Serializable;

/**
 * 视频播放结果Bean
 */
public class PlayVideoResultBean implements Serializable {

    /**
     * A fixed serialization id keeps stored instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
