/*
 * Carries the phone number to call, as a string.
 */
package com.talrivex.yunhai.basiclibrary.call.bean;

import java.io.Serializable;

/**
 * 拨打电话请求Bean
 */
public class CallRequestBean implements Serializable {

    /**
     * A fixed version id keeps serialized data compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 电话号码
    private String telNum;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }
}
