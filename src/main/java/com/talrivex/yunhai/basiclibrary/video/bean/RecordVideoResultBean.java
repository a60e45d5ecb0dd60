/*
 * Serializable holder for the outcome of a video recording: a result code string, a message and a
 * nested VideoResultBean that carries the saved video's path.
 */
package com.talrivex.yunhai.basiclibrary.video.bean;

import java.io.Serializable;

/**
 * 视频录制结果Bean
 */
public class RecordVideoResultBean implements Serializable {

    /**
     * A fixed serialization id keeps stored instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 录制的视频
    private VideoResultBean data;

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

    public VideoResultBean getData() {
        return data;
    }

    /**
     * data may stay null. VideoResultBean is an inner (non-static) class, so it can only be
     * created through an existing outer instance, as in result.new VideoResultBean().
     */
    public void setData(VideoResultBean data) {
        this.data = data;
    }

    /**
     * 录制的视频
     */
    public class VideoResultBean {

        // 视频保存路径
        private String videoPath;

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }
    }
}
