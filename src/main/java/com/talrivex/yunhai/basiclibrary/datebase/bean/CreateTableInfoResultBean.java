/*
 * Reports the result of creating a table as a string code and a text.
 */
package com.talrivex.yunhai.basiclibrary.datebase.bean;

import java.io.Serializable;

/**
 * 建表结果Bean
 */
public class CreateTableInfoResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String msg;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Named msg, where the other result beans use message, so its JSON key differs.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
