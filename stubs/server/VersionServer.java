// Stand-in for the version server that UpdateHelper asks (setting yunhai.updateUrl, default
// http://127.0.0.1:8090/): a small JDK HttpServer. Its configuration is a properties file with
// <appId>.version=<latest version> and <appId>.apk=<path of that version's APK file>.
//   GET /version?appId=<id>&apiToken=<token> -> 200 {"version":"..","url":"http://<host>/apk/<id>"}, 404 for unknown ids
//   GET /apk/<id>                            -> 200 with the APK's bytes, 404 when missing
// Run: java server.VersionServer <config.properties> [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Each call to start first stops any running server and then swaps in the new configuration, which
 * both handlers read on every request, so only one server runs at a time. The version handler
 * builds the APK link from the request's Host header, so the link names the same host and port the
 * client used. Query parsing decodes names and values and returns the first match; pairs with no
 * '=' or an empty name are skipped.
 */
public class VersionServer {

    private static HttpServer server;
    private static Properties config;

    /**
     * 以给定配置启动服务，port 为 0 时由系统分配端口；返回实际端口
     */
    public static synchronized int start(int port, Properties configuration) throws IOException {
        stop();
        config = configuration;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/version", VersionServer::version);
        server.createContext("/apk/", VersionServer::apk);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void version(HttpExchange exchange) throws IOException {
        String appId = query(exchange, "appId");
        String version = appId == null ? null : config.getProperty(appId + ".version");
        if (version == null) {
            send(exchange, 404, "unknown appId".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            return;
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/apk/"
                + URLEncoder.encode(appId, "UTF-8");
        String json = "{\"version\":\"" + escape(version) + "\",\"url\":\"" + escape(url) + "\"}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void apk(HttpExchange exchange) throws IOException {
        String appId = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/apk/".length()), "UTF-8");
        String path = config.getProperty(appId + ".apk");
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            send(exchange, 404, "no apk".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody(); InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java server.VersionServer <config.properties> [port]");
            System.exit(2);
        }
        Properties configuration = new Properties();
        try (InputStream in = Files.newInputStream(new File(args[0]).toPath())) {
            configuration.load(in);
        }
        int port = start(args.length > 1 ? Integer.parseInt(args[1]) : 8090, configuration);
        System.out.println("Version server on http://127.0.0.1:" + port + "/");
    }
}
