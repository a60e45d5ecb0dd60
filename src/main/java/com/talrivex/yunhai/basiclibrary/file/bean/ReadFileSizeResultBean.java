/*
 * Serializable reply to a file-size query: a string result code, a message, and a nested
 * FileSizeBean that holds the size as text.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;

/**
 * 读取文件大小结果Bean
 */
public class ReadFileSizeResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 文件大小
    private FileSizeBean data;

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

    public FileSizeBean getData() {
        return data;
    }

    /**
     * FileSizeBean is a non-static inner class, so an instance is created through an outer bean,
     * as in result.new FileSizeBean(), before it is passed here.
     */
    public void setData(FileSizeBean data) {
        this.data = data;
    }

    /**
     * 文件大小
     */
    public class FileSizeBean {

        // 文件大小 如 1.50KB
        private String fileSize;

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }
    }
}
