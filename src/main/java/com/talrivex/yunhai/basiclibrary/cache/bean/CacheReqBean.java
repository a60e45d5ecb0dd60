/*
 * Holds one key and its value for a cache request from the page.
 */
package com.talrivex.yunhai.basiclibrary.cache.bean;

import java.io.Serializable;

/**
 * 本地缓存请求Bean
 */
public class CacheReqBean implements Serializable {

    /**
     * A fixed version id keeps serialized data compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 缓存键
    private String key;

    // 缓存值
    private String value;

    //-----------------------------set 和 get 方法----------------------------------------------

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
