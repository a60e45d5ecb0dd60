/*
 * getResultData serializes this with Gson, which writes field names, so the JSON key is
 * "tumbnail". Renaming the field would change the output that callers read.
 */
package com.talrivex.yunhai.basiclibrary.camera.bean;

import java.io.Serializable;

/**
 * 系统拍照结果Bean
 * <b>描述：</b> 用于展示当系统拍照的时候返回的结果
 */
public class CameraResultBean_def implements Serializable {

    private static final String TAG = CameraResultBean_def.class.getSimpleName();

    private static final long serialVersionUID = 1L;

    // 缩略图的Base64
    private String tumbnail;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getThumbnail() {
        return tumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.tumbnail = thumbnail;
    }
}
