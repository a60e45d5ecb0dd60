/*
 * Serializable holder for an app's numeric version code and its version name, with a getter and
 * setter for each.
 */
package com.talrivex.yunhai.basiclibrary.packageList.bean;

import java.io.Serializable;

/**
 * 应用版本结果Bean
 */
public class PackageVersionResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 版本号
    private int versionCode;

    // 版本名称
    private String versionName;

    //-----------------------------set 和 get 方法----------------------------------------------

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * versionCode is a primitive int, so a bean that is never set reports 0 rather than null.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
