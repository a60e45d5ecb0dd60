/*
 * Serializable reply to a compress or extract call: a string code and message, plus a nested
 * ZipFileBean that carries a code of its own.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;

/**
 * 压缩/解压结果Bean
 */
public class ZipFileResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 压缩/解压结果
    private ZipFileBean data;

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

    public ZipFileBean getData() {
        return data;
    }

    /**
     * ZipFileBean is a non-static inner class, so it is made through an outer instance, e.g.
     * result.new ZipFileBean(); its code is separate from the outer code.
     */
    public void setData(ZipFileBean data) {
        this.data = data;
    }

    /**
     * 压缩/解压结果
     */
    public class ZipFileBean {

        // 0:成功 1:失败
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
