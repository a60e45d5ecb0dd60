/*
 * Returns a cache read: a string result code, a message and the value read, wrapped in a
 * CacheBean.
 */
package com.talrivex.yunhai.basiclibrary.cache.bean;

import java.io.Serializable;

/**
 * 本地缓存结果Bean
 */
public class CacheResultBean implements Serializable {

    /**
     * A fixed version id keeps serialized data compatible as long as the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 结果码 0:成功 1:失败
    private String code;

    // 结果信息
    private String message;

    // 读取到的缓存
    private CacheBean data;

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

    public CacheBean getData() {
        // When serialized, the value sits one level down, at data.value.
        return data;
    }

    public void setData(CacheBean data) {
        this.data = data;
    }

    /**
     * 读取到的缓存
     */
    public class CacheBean {

        // 缓存值
        private String value;

        /**
         * CacheBean is a non-static inner class, so it can only be created through a
         * CacheResultBean.
         */
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
