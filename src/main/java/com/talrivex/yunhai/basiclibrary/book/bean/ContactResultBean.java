/*
 * Returns contacts to the page: a string result code, a message and a list of contacts, each with
 * a name and a phone.
 */
package com.talrivex.yunhai.basiclibrary.book.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通讯录结果Bean
 */
public class ContactResultBean implements Serializable {

    /**
     * A fixed version id keeps serialized data readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 联系人列表
    private ArrayList<ContactBean> data;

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

    public ArrayList<ContactBean> getData() {
        // Returns the stored list itself, not a copy.
        return data;
    }

    public void setData(ArrayList<ContactBean> data) {
        this.data = data;
    }

    /**
     * 一个联系人
     */
    public class ContactBean {

        // 名字
        private String name;

        // 电话
        private String phone;

        /**
         * ContactBean is a non-static inner class, so creating one from Java needs a
         * ContactResultBean instance.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
