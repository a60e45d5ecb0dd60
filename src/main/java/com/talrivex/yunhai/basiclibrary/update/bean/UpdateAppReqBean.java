/*
 * Carries the three string parameters of a latest-version query: an app id, an auth token and a
 * forced-update flag, each behind a plain getter and setter.
 */
package com.talrivex.yunhai.basiclibrary.update.bean;

import java.io.Serializable;

/**
 * <p/>
 * 获取App最新版本号接口所需参数Bean类
 *
 */
public class UpdateAppReqBean implements Serializable {

    private static final String TAG = UpdateAppReqBean.class.getSimpleName();

    /**
     * Fixed serial version keeps serialized instances compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 应用ID
     */
    private String AndroidAppId;

    /**
     * 授权码
     */
    private String apiToken;

    /**
     * 是否强制更新
     */
    private String isForcedUpdate;

    public String getApiToken() {
        return apiToken;
    }


    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }


    public String getAndroidAppId() {
        return AndroidAppId;
    }


    public void setAndroidAppId(String androidAppId) {
        // The field name is capitalised, so it differs from the parameter and needs no this.
        // prefix.
        AndroidAppId = androidAppId;
    }


    public String getIsForcedUpdate() {
        return isForcedUpdate;
    }


    public void setIsForcedUpdate(String isForcedUpdate) {
        this.isForcedUpdate = isForcedUpdate;
    }


}
