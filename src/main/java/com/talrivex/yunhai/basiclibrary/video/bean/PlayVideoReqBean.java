/*
 * Request read by Gson from the play-video JSON. VideoHelper.playVideoBySystem parses playPath
 * into a Uri for the system viewer, and callBackId holds the caller's key.
 */
package com.talrivex.yunhai.basiclibrary.video.bean;

import java.io.Serializable;

/**
 * <p/>
 * 视频播放入参Bean类
 *
 */
public class PlayVideoReqBean implements Serializable {

    private static final String TAG = PlayVideoReqBean.class.getSimpleName();

    /**
     * Fixed serial version keeps serialized instances readable while fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 回调key
     */
    private String callBackId;


    /**
     * 播放地址
     */

    private String playPath;

    public String getCallBackId() {
        return callBackId;
    }

    public void setCallBackId(String callBackId) {
        this.callBackId = callBackId;
    }

    public String getPlayPath() {
        return playPath;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }
}
