/*
 * Asks the user whether to upgrade, downloads the APK into the app's cache directory behind a
 * progress dialog, then hands the file to the system installer. updateApp switches to the UI
 * thread to build the dialog, and its positive button starts download. download streams the file
 * on a new thread, then posts back to the UI thread to dismiss the progress and either call
 * installApk or show a failure toast. The Activity given to the constructor is used for every
 * dialog, toast, file location and the install intent.
 */
package com.talrivex.yunhai.basiclibrary.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用升级：询问用户，下载APK到应用的缓存目录，然后通过FileProvider（cache-path）调起系统安装
 */
public class UpdateManager {

    private Activity mActivity;

    public UpdateManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Not forced, so the user can postpone the update or dismiss the dialog.
     */
    public void updateApp(String url, String message, String fileName) {
        updateApp(url, message, fileName, false);
    }

    /**
     * @param forced 强制更新时没有"以后再说"，对话框也不能取消
     */
    public void updateApp(final String url, final String message, final String fileName, final boolean forced) {
        // Dialogs must be built on the UI thread, so updateApp can be called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(url, message, fileName, forced);
            }
        });
    }

    private void showUpdateDialog(final String url, String message, final String fileName, boolean forced) {
        // A null or empty url stops here with a toast, so no dialog is shown and nothing is
        // downloaded.
        if (url == null || url.isEmpty()) {
            Toast.makeText(mActivity, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // When forced is true, setCancelable(false) blocks the back key and outside taps, and only
        // the positive button is added, so updating is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("版本更新")
                .setMessage(message)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // fileName is resolved under getCacheDir(), the directory the cache-path
                        // FileProvider in installApk exposes; an existing file of that name is
                        // overwritten.
                        download(url, new File(mActivity.getCacheDir(), fileName));
                    }
                });
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download(final String url, final File apkFile) {
        // Progress runs from 0 to 100 and cannot be cancelled, so it stays up until the background
        // thread posts its dismissal.
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // 10 s to connect and 30 s between reads; a timeout throws and ends in the
                    // catch below.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    // Any status other than 200 skips the copy without an exception, leaving
                    // success false so the failure toast shows.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // This is -1 when the server sends no length; progress is then never
                        // updated.
                        int total = conn.getContentLength();
                        try (InputStream in = conn.getInputStream();
                             OutputStream out = new FileOutputStream(apkFile)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            long count = 0;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                                count += len;
                                if (total > 0) {
                                    // Percent from bytes so far: for example, 3,000,000 of
                                    // 12,000,000 gives 3,000,000*100/12,000,000 = 25. count is a
                                    // long, so count*100 cannot overflow int on files over about
                                    // 21 MB.
                                    progressDialog.setProgress((int) (count * 100 / total));
                                }
                            }
                        }
                        // Set only after try-with-resources has closed both streams, so the file
                        // is complete before it is installed.
                        success = true;
                    }
                } catch (Exception e) {
                    // A partial file is removed on any exception; the non-200 path never opens the
                    // file.
                    apkFile.delete();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final boolean done = success;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (done) {
                            installApk(apkFile);
                        } else {
                            Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer is launched in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
}
