/*
 * One bean serves three contact requests. Adding reads contactname and contactphone, editing pairs
 * oldphone with newphone and newname, and deleting uses phone.
 */
package com.talrivex.yunhai.basiclibrary.book.bean;

import java.io.Serializable;

/**
 * 通讯录请求Bean(新增、修改、删除联系人)
 */
public class ContactReqBean implements Serializable {

    /**
     * A fixed version id keeps serialized data readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    // 新增联系人的名字
    private String contactname;

    // 新增联系人的电话
    private String contactphone;

    // 修改前的电话
    private String oldphone;

    // 修改后的电话
    private String newphone;

    // 修改后的名字
    private String newname;

    // 要删除的联系人电话
    private String phone;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getContactname() {
        // A parser that maps keys by field name needs the key contactname, not contactName.
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getOldphone() {
        return oldphone;
    }

    public void setOldphone(String oldphone) {
        this.oldphone = oldphone;
    }

    public String getNewphone() {
        return newphone;
    }

    public void setNewphone(String newphone) {
        this.newphone = newphone;
    }

    public String getNewname() {
        return newname;
    }

    public void setNewname(String newname) {
        this.newname = newname;
    }

    /**
     * phone names the contact to delete; edits use oldphone instead.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
