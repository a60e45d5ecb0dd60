/*
 * Checks a version server for a newer build of the running app and hands the download to
 * UpdateManager when one exists. checkApp parses the request on the caller's thread, then a
 * background thread fetches the latest version through requestLatestVersion; the comparison with
 * installedVersion and any dialog or toast are posted back to the UI thread with runOnUiThread.
 * compareVersion compares dotted versions numerically segment by segment. Every step works against
 * the activity passed to the constructor.
 */
package com.talrivex.yunhai.basiclibrary.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.talrivex.yunhai.basiclibrary.update.bean.UpdateAppReqBean;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 检查应用更新：向版本服务器（设置 yunhai.updateUrl）查询最新版本，
 * GET {updateUrl}version?appId=..&apiToken=.. 返回 {"version":"1.2.0","url":"APK地址"}，
 * 比本机安装的版本新时通过UpdateManager提示升级。
 */
public class UpdateHelper {

    /**
     * Used for package lookups, posting to the UI thread, toasts and building UpdateManager.
     */
    private Activity mActivity;

    private Gson mGson = new Gson();

    public UpdateHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param json UpdateAppReqBean的json，isForcedUpdate为"1"或"true"时强制更新
     */
    public void checkApp(String json) {
        // Gson returns null for empty input, which the check below treats like a missing app ID,
        // so no network request is made.
        final UpdateAppReqBean reqBean = mGson.fromJson(json, UpdateAppReqBean.class);
        if (reqBean == null || reqBean.getAndroidAppId() == null || reqBean.getAndroidAppId().isEmpty()) {
            toast("应用ID为空");
            return;
        }
        // The request runs on a worker thread because Android forbids network I/O on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject latest = requestLatestVersion(reqBean);
                    final String version = latest.getString("version");
                    final String url = latest.getString("url");
                    // Forced only for "1" or "true" in any case; null or any other value means
                    // optional.
                    final boolean forced = "1".equals(reqBean.getIsForcedUpdate())
                            || "true".equalsIgnoreCase(reqBean.getIsForcedUpdate());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a strictly newer server version prompts an update; an equal one
                            // shows "已是最新版本".
                            if (compareVersion(version, installedVersion()) > 0) {
                                new UpdateManager(mActivity).updateApp(url, "发现新版本 " + version,
                                        reqBean.getAndroidAppId() + "_" + version + ".apk", forced);
                            } else {
                                toast("已是最新版本");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network errors, a non-200 status, a non-JSON body and a missing "version" or
                    // "url" all end in this one toast.
                    toast("检查更新失败");
                }
            }
        }).start();
    }

    private JSONObject requestLatestVersion(UpdateAppReqBean bean) throws Exception {
        String token = bean.getApiToken() == null ? "" : bean.getApiToken();
        // The property is read on every call; its value must end with "/" because "version" is
        // appended directly.
        String updateUrl = System.getProperty("yunhai.updateUrl", "http://127.0.0.1:8090/");
        // Both values are URL-encoded as UTF-8, e.g. "a b" becomes "a+b", and a null token is sent
        // as an empty value.
        URL url = new URL(updateUrl + "version?appId=" + URLEncoder.encode(bean.getAndroidAppId(), "UTF-8")
                + "&apiToken=" + URLEncoder.encode(token, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            // Connecting and reading are each limited to 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getResponseCode sends the request, so connection failures surface here.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // The whole body is decoded as UTF-8 and parsed; a body that is not a JSON object
            // throws JSONException.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            // disconnect runs in finally, so it happens on success, on a bad status and on a read
            // error.
            conn.disconnect();
        }
    }

    private String installedVersion() {
        try {
            // An unknown package gives "0", so any real server version compares as newer.
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * 按点分的数字逐段比较，如 1.10.0 > 1.9.2
     */
    static int compareVersion(String v1, String v2) {
        // A null version counts as "0" and missing segments count as 0, so "1.2" equals "1.2.0";
        // "1.10.0" against "1.9.2" matches on 1, then 10 > 9 returns 1.
        String[] a = (v1 == null ? "0" : v1).split("\\.");
        String[] b = (v2 == null ? "0" : v2).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // Surrounding spaces are trimmed; a non-numeric or overflowing segment reads as 0, so
            // "1.2-beta" compares like "1.0".
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void toast(final String text) {
        // Posting to the UI thread lets the worker thread in checkApp show toasts too.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
