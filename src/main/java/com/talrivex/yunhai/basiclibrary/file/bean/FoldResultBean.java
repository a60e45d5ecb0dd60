/*
 * Lists the file names in a folder, along with a string code and message.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹操作结果Bean
 */
public class FoldResultBean implements Serializable {

    /**
     * A fixed version id keeps serialized data compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 文件夹下的文件名
    private List<String> data;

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

    public List<String> getData() {
        // Returns the stored list itself. The declared type is List, so any list implementation
        // can be set.
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
