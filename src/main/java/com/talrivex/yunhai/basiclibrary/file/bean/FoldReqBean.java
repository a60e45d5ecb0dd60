/*
 * Names one folder by its full path.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;

/**
 * 文件夹请求Bean 格式:{foldPath:'xxxx'}
 */
public class FoldReqBean implements Serializable {

    /**
     * A fixed version id keeps serialized data compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 文件夹全路径
    private String foldPath;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getFoldPath() {
        return foldPath;
    }

    public void setFoldPath(String foldPath) {
        this.foldPath = foldPath;
    }
}
