/*
 * Posts to a configurable server URL on a background thread and reports the outcome through a
 * Handler. getVPNInfo starts the thread and reqVPNInfo performs the request. The Handler receives
 * what 200 with the full body text in obj, what equal to any other HTTP status, or what 0 if an
 * exception escapes.
 */
package com.talrivex.yunhai.connect;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VPNInfoRequest extends BaseRequest {

    /**
     * 后台服务器地址
     */
    public final static String SERVER_URL = System.getProperty("yunhai.vpnInfoUrl", "https://203.0.113.10:8081/prod-api/system/verify_code/getVpnUserNamePass");


    /**
     * <p/>
     * 获取vpn 用户和密码
     *
     * @param uiHandler handler
     */
    public static void getVPNInfo(final Handler uiHandler) {
        // 1. 开启子线程进行访问
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    reqVPNInfo(uiHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    // what 0: no status was received; the caller's default branch reports it
                    uiHandler.sendEmptyMessage(0);
                }
            }
        };
        // The request blocks, so it runs on a new thread. If it throws, the handler receives what 0.
        new Thread(runnable).start();
    }


    /**
     * <p/>
     * 请求vpn 用户和密码，结果通过handler返回
     *
     * @throws Exception 请求异常
     */
    private static void reqVPNInfo(Handler handler) throws Exception {
        URL url = new URL(SERVER_URL);
        HttpURLConnection conn = getHttpURLConnection(url);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("contentType", "application/json");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setDoOutput(true);
        // Only connecting is limited to 5000 ms; no read timeout is set here.
        conn.setConnectTimeout(5000);
        Message msg = new Message();
        // getResponseCode sends the request and waits for the status; the later call in the else
        // branch returns the same cached code.
        if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
            // 请求成功,行数据返回
            InputStream is = conn.getInputStream();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder buf = new StringBuilder();
            String line;
            // 判断行数据是否不为空
            do {
                line = in.readLine();
                if (line != null) {
                    buf.append(line);
                }

            } while (line != null);
            in.close();

            msg.what = 200;
            msg.obj = buf.toString();

        } else {
            // what carries the raw status, e.g. 404 or 500, with obj left null.
            msg.what = conn.getResponseCode();
        }

        conn.disconnect();
        handler.sendMessage(msg);

    }
}
