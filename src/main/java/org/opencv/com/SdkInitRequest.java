/*
 * Sends a string body by HTTP POST to an address on a new background thread, then reports the
 * outcome to a Handler. The Handler gets one message: what 0, arg1 the HTTP status, obj the
 * response text. Only a 200 response has its body read; the UTF-8 text is passed through
 * StringUtil.unCompress. On any other status or failure, obj is an empty string, and arg1 stays 0
 * if no response code was read.
 */
package org.opencv.com;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.opencv.utils.StringUtil;

public class SdkInitRequest extends BaseRequest {
    /**
     * A null or empty message returns at once, with no thread, request or Handler message.
     */
    public static void sendSdkInitMessage(final String address, final String message, final Handler uiHandler) {
        if (message != null && message.length() > 0) {
            new Thread(new Runnable() {
                public void run() {
                httpUrlConnectionPost(address, message, uiHandler);
                }
            }).start();
        }
    }

    private static void httpUrlConnectionPost(String path, String params, Handler uiHandler) {
        URL url = null;
        // Stays 0 when an exception occurs before the response code is read, such as a malformed
        // address or a failed connection.
        int code = 0;
        HttpURLConnection urlConn = null;
        OutputStream out = null;
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        String result = "";
        int BUFFER_SIZE = 1024;

        try {
            url = new URL(path);

            urlConn = getHttpURLConnection(url);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Accept-Encoding", "identity");
            //设置发送参数的参数及UTF-8编码
            urlConn.setRequestProperty("contentType", "application/json");
            urlConn.setRequestProperty("Charset", "UTF-8");
            //必须设置为true,
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            // Redirects are not followed, so a 3xx status comes back as the code with an empty
            // result.
            urlConn.setInstanceFollowRedirects(false);
            out = urlConn.getOutputStream();
            out.write(params.getBytes("utf-8"));
            out.flush();
            out.close();

            code = urlConn.getResponseCode();
            // Any status other than 200 leaves result as the empty string.
            if (HttpURLConnection.HTTP_OK == code) {
                in = urlConn.getInputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                bos = new ByteArrayOutputStream();
                int len = 0;
                while((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                byte[] bytes = bos.toByteArray();
                // The whole body is gathered first, decoded as UTF-8, and then handed to
                // unCompress.
                result = StringUtil.unCompress(new String(bytes, "utf-8"));
                bos.flush();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the streams and disconnects whether the request succeeded or failed; an
            // IOException thrown while closing is also only printed.
            try {
                if (out != null) {
                    out.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (in != null) {
                    in.close();
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The message is sent from the worker thread and handled on the Handler's own thread. With
        // no Handler the result is dropped.
        if (uiHandler != null) {
           Message msg = uiHandler.obtainMessage(0);
            msg.arg1 = code;
            msg.obj = result;
            uiHandler.sendMessage(msg);
        }
    }
}
