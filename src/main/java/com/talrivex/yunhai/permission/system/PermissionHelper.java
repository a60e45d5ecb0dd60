/*
 * Sends a runtime-permission request for a caller and routes the result back to it.
 * requestPermissions marks a request as pending, and the host activity must forward its
 * onRequestPermissionsResult to requestPermissionsResult. That method accepts a result only while
 * a request is pending and the code matches, then reports success or failure.
 */
package com.talrivex.yunhai.permission.system;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * 权限申请帮助类：以调用方的请求码申请权限，结果回调 requestPermissionsSuccess / requestPermissionsFail
 */
public class PermissionHelper {
    private Activity mActivity;
    private PermissionInterface mPermissionInterface;
    private boolean mRequesting;  // 是否有本调用方发出、尚未返回的申请

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    public void requestPermissions(String[] permissions) {
        mRequesting = true;
        // The request code comes from the caller, and the answer arrives later through the
        // Activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(mActivity, permissions, mPermissionInterface.getPermissionsRequestCode());
    }

    /**
     * 只处理本调用方发出的申请的结果（同一Activity上的两个JS接口请求码会重复）
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!mRequesting || requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return;
        }
        // Cleared before the callbacks, so a second result with the same code is ignored.
        mRequesting = false;
        // 结果为空表示申请被中断
        boolean granted = grantResults.length > 0;
        // Every result must be granted: for [GRANTED, DENIED] the flag goes true, then false, and
        // requestPermissionsFail is called.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissionsFail();
        }
    }
}
