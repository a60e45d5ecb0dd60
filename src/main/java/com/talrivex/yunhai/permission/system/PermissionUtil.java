/*
 * Filters a list of permission names down to those not yet granted to the given context.
 */
package com.talrivex.yunhai.permission.system;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 */
public class PermissionUtil {

    /**
     * 未授予的权限，全部已授予时返回null
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Denied names keep their input order. An empty input array also yields null, so callers
        // test for null rather than for length.
        return denied.isEmpty() ? null : denied.toArray(new String[0]);
    }
}
