/*
 * Carries the full path of the file or folder whose size is requested, as a serializable bean with
 * one getter and setter pair.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;

/**
 * 读取文件大小请求Bean 格式:{savePath:'xxxx'}
 */
public class ReadFileSizeReqBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 文件全路径
    private String savePath;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
