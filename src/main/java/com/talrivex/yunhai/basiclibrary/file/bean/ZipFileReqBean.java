/*
 * Carries one full path, which names either the file or folder to compress or the zip file to
 * extract, as a serializable bean.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;

/**
 * 压缩/解压请求Bean 格式:{path:'xxxx'}
 */
public class ZipFileReqBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 要压缩的文件(夹)或要解压的zip文件的全路径
    private String path;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
