package org.opencv.com;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared by this package's request classes to create HTTP connections.
 */
abstract class BaseRequest {

    // HTTPS connections keep the platform's default certificate and host name checks
    static HttpURLConnection getHttpURLConnection(final URL url) throws IOException {
        return (HttpURLConnection)url.openConnection();
    }
}
