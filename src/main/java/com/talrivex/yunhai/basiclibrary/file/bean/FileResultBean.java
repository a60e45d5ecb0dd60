/*
 * Result of a file operation: a string code and message, separate fields for the create, delete
 * and exists results, and the file text read.
 */
package com.talrivex.yunhai.basiclibrary.file.bean;

import java.io.Serializable;

/**
 * 文件操作结果Bean
 */
public class FileResultBean implements Serializable {

    /**
     * A fixed version id keeps serialized data compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 是否创建成功
    private Boolean issuccess;

    // 是否删除成功
    private Boolean isdelete;

    // 文件是否存在
    private Boolean fileIsExists;

    // 读出的文件内容
    private String data;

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
     * Boolean, not boolean, so a result that was never set stays null and can be told apart from
     * false.
     */
    public Boolean getIssuccess() {
        return issuccess;
    }

    public void setIssuccess(Boolean issuccess) {
        this.issuccess = issuccess;
    }

    public Boolean getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(Boolean isdelete) {
        this.isdelete = isdelete;
    }

    public Boolean getFileIsExists() {
        return fileIsExists;
    }

    public void setFileIsExists(Boolean fileIsExists) {
        this.fileIsExists = fileIsExists;
    }

    /**
     * data is the text that was read, not a flag.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
