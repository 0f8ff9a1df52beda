// Stand-in for the remote ad-configuration server: serves each registered ID's AdRequestData JSON on loopback.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /config?id=ID answers the JSON registered for ID, or 404 for an unknown ID. Run alone it
 * serves one file: java configserver.ConfigServer ID FILE.json [PORT].
 */
public class ConfigServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public ConfigServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", this::handle);
        server.start();
    }

    public void register(String id, String json) {
        configs.put(id, json);
    }

    /** The address to give the library as its "configServerUrl" property. */
    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/config";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("id=")) id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
            }
        }
        String json = id == null ? null : configs.get(id);
        byte[] body = (json == null ? "{\"error\":\"Not registered ID\"}" : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = new ConfigServer(args.length > 2 ? Integer.parseInt(args[2]) : 0);
        server.register(args[0], new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        System.out.println("configServerUrl=" + server.getUrl());
    }
}
