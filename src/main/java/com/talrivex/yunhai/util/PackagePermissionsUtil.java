/*
 * Checks runtime permissions and optionally requests the missing ones under one fixed request
 * code, and reads the permission list the app's manifest declares.
 */
package com.talrivex.yunhai.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.talrivex.yunhai.permission.system.PermissionUtil;

/**
 * 应用权限检查
 */
public class PackagePermissionsUtil {
    /**
     * 申请权限的请求码（MainLoginActivity.REQUESTPERMISSION）
     */
    public static final int REQUEST_CODE = 0x2001;

    /**
     * 权限是否全部已授予；ask 为 true 时申请未授予的权限
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, boolean ask) {
        // null means every permission is already granted.
        String[] denied = PermissionUtil.getDeniedPermissions(activity, permissions);
        if (denied == null) {
            return true;
        }
        if (ask) {
            // Only the missing permissions are requested. The answer arrives asynchronously in the
            // activity's onRequestPermissionsResult with REQUEST_CODE, and false is returned right
            // away either way.
            ActivityCompat.requestPermissions(activity, denied, REQUEST_CODE);
        }
        return false;
    }

    /**
     * 清单中申请的全部权限
     */
    public static String[] getPackagePermissions(Activity activity) {
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails; the caller then gets an empty array.
        return new String[0];
    }
}
