/*
 * Implemented by whatever asks for permissions: it supplies the request code and receives a
 * success or failure callback.
 */
package com.talrivex.yunhai.permission.system;

/**
 * 权限申请的调用方：提供请求码，接收申请结果
 */
public interface PermissionInterface {
    /**
     * 本次权限申请的请求码
     */
    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
