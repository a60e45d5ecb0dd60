// Stand-in for the backend's VPN account endpoint that VPNInfoRequest posts to
// (/prod-api/system/verify_code/getVpnUserNamePass): a small JDK HttpServer that answers 200 with
// the account "user:password" of setting yunhai.vpnAccount (default "vpnuser:vpnpass").
// Run: java server.VpnAccountServer [port], then point yunhai.vpnInfoUrl at
// http://127.0.0.1:<port>/prod-api/system/verify_code/getVpnUserNamePass
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Each call to start replaces any running server. Only POST gets 200, with the account read anew
 * on each request; other methods get 405 and no body.
 */
public class VpnAccountServer {

    public static final String PATH = "/prod-api/system/verify_code/getVpnUserNamePass";

    private static HttpServer server;

    /**
     * 启动服务，port 为 0 时由系统分配端口；返回实际端口
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, VpnAccountServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body = new byte[0];
        int code = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            body = System.getProperty("yunhai.vpnAccount", "vpnuser:vpnpass").getBytes(StandardCharsets.UTF_8);
            code = 200;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("VPN account server on http://127.0.0.1:" + port + PATH);
    }
}
