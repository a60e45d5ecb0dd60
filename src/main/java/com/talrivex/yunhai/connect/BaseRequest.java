/*
 * Opens connections for request classes in this package, choosing the type by URL scheme; HTTPS
 * connections get a socket factory from a new TLS context.
 */
package com.talrivex.yunhai.connect;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p/>
 * 请求数据基类
 *
 */
abstract class BaseRequest {

    /**
     * HttpsURLConnection 证书信任
     *
     * @param connection
     * @return SSLSocketFactory
     */
    private static SSLSocketFactory useDefaultTlsFactory(HttpsURLConnection connection) {

        // Returned so the previous factory could be restored; getHttpURLConnection ignores it.
        SSLSocketFactory oldFactory = connection.getSSLSocketFactory();

        SSLContext sslContext;

        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults, so server
            // certificates are still checked against the system trust store.
            sslContext.init(null, null, new SecureRandom());

            connection.setSSLSocketFactory(
                    sslContext.getSocketFactory());

        } catch (Exception e) {
            // If TLS setup fails, the connection keeps its original factory and the request
            // proceeds with it.
            e.printStackTrace();
        }

        return oldFactory;
    }

    static HttpURLConnection getHttpURLConnection(URL url) throws IOException {
        HttpURLConnection urlConnection;

        // 区分http请求和https请求
        if (url.getProtocol().startsWith("https")) {
            urlConnection = (HttpsURLConnection) url.openConnection();
            // HTTPS请求证书校验
            useDefaultTlsFactory((HttpsURLConnection) urlConnection);
        } else {
            urlConnection = (HttpURLConnection) url.openConnection();
        }
        return urlConnection;
    }
}
