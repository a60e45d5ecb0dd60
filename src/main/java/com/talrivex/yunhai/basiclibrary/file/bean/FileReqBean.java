/*
 * Names a file by its full path, together with the text to write to it.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;

/**
 * 文件请求Bean 格式:{filePath:'xxxx',content:'xxxx'}
 */
public class FileReqBean implements Serializable {

    /**
     * A fixed version id keeps serialized data compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 文件全路径
    private String filePath;

    // 写入的内容
    private String content;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
