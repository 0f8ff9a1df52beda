// Stand-in for Vungle's bidding service: answers OpenRTB bid requests on loopback.
package vunglebidder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /bid/t/ENDPOINT answers a bid at the price set here for the request's first imp, or 204 when
 * that price is under the imp's bidfloor.
 */
public class VungleBidder implements AutoCloseable {
    private final HttpServer server;
    /** What a bid offers, in USD. */
    public volatile double price = 1.0;

    public VungleBidder() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/bid/t/", this::bid);
        server.start();
    }

    /** The address to give the library as its "vungleBidUrl" property; the endpoint id follows it. */
    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/bid/t/";
    }

    private void bid(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only the first imp gets a bid; OpenRTB lets a request carry several imps, each open
            // to its own bid.
            JSONObject imp = request.getJSONArray("imp").getJSONObject(0);
            if (price < imp.optDouble("bidfloor", 0.0)) {
                answer(exchange, 204, "");
                return;
            }
            JSONObject bid = new JSONObject()
                    .put("id", request.getString("id") + "-bid")
                    .put("impid", imp.getString("id"))
                    .put("price", price)
                    .put("adm", "markup:" + imp.optString("tagid"));
            JSONObject response = new JSONObject()
                    .put("id", request.getString("id"))
                    .put("cur", "USD")
                    .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))));
            answer(exchange, 200, response.toString());
        } catch (JSONException e) {
            answer(exchange, 400, e.toString());
        }
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (code != 204) out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
