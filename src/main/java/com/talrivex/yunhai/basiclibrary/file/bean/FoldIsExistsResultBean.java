/*
 * Reports whether a folder exists, along with a string code and message; data holds that answer.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;

/**
 * 文件夹是否存在结果Bean
 */
public class FoldIsExistsResultBean implements Serializable {

    /**
     * A fixed version id keeps serialized data compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 文件夹是否存在
    private Boolean data;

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

    /**
     * A Boolean wrapper, so the value is null when unset and distinct from false.
     */
    public Boolean getData() {
        return data;
    }

    public void setData(Boolean data) {
        this.data = data;
    }
}
