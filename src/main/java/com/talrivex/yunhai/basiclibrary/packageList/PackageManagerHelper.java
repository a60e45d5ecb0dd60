/*
 * Reads package data through the PackageManager of the given Context. getNativeAppVersion looks up
 * one package and returns its versionCode and versionName as JSON built by Gson. listUserApps
 * walks all installed packages and builds a description string for each non-system one.
 */
package com.talrivex.yunhai.basiclibrary.packageList;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talrivex.yunhai.basiclibrary.packageList.bean.PackageVersionResultBean;
import com.google.gson.Gson;

import java.util.List;

public class PackageManagerHelper {

    private PackageManager packageManager;
    private Gson mGson = new Gson();

    public PackageManagerHelper(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * Throws NameNotFoundException when the package can't be found. GET_ACTIVITIES also loads
     * activity data, which the result does not use.
     */
    public String getNativeAppVersion(String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        PackageVersionResultBean bean = new PackageVersionResultBean();
        bean.setVersionCode(packageInfo.versionCode);
        bean.setVersionName(packageInfo.versionName);
        return mGson.toJson(bean);
    }
    private void listUserApps(){
        List<PackageInfo> applicationInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : applicationInfos){
            // A clear FLAG_SYSTEM bit marks the package as not installed in the system image.
            if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0){
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, so the string then ends in "null".
                String s = packageInfo.packageName+"--"+packageInfo.versionName+"--"+packageInfo.applicationInfo.loadLabel(packageManager)+"--"+packageManager.getLaunchIntentForPackage(packageInfo.packageName);
            }
        }
    }
}
