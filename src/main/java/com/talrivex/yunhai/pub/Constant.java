package com.talrivex.yunhai.pub;

/**
 * 公共常量
 */
public class Constant {
    /**
     * 主页面H5服务地址（设置 yunhai.serverUrl），以 "/" 结尾
     */
    public static final String SERVER_URL = System.getProperty("yunhai.serverUrl", "http://127.0.0.1:8080/");
}
