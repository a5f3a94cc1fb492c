/*
 * Stand-in for the app's API server, which can't be had: serves on this machine the schedule item
 * routes the app's requests call, from schedule_items.json beside it, and keeps the user's schedule
 * and the ratings it is sent while it runs.
 * Alone: java -cp <gson jar> stubs/server/stubs/ApiServer.java
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** The port of the app's api_base_url string. */
    public static final int PORT = 8089;

    private static final Pattern ROUTE =
            Pattern.compile("/[^/]+(?:/events/([^/]+))?/schedule_items/([^/]+)(/favorite|/rating)?");

    /** Items by event id ("0" for none) and item id. */
    private final Map<String, JsonObject> items = new HashMap<>();
    private final List<JsonObject> ratings = new ArrayList<>();
    private final HttpServer server;

    public ApiServer() throws IOException {
        try (FileReader data = new FileReader("stubs/server/schedule_items.json")) {
            for (JsonElement item : JsonParser.parseReader(data).getAsJsonArray()) {
                JsonObject object = item.getAsJsonObject();
                items.put(object.get("event_id").getAsString() + "/" + object.get("id").getAsString(), object);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<JsonObject> getRatings() {
        return new ArrayList<>(ratings);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Matcher route = ROUTE.matcher(exchange.getRequestURI().getPath());
        JsonObject item = route.matches()
                ? items.get((route.group(1) == null ? "0" : route.group(1)) + "/" + route.group(2)) : null;
        String call = exchange.getRequestMethod() + (item == null || route.group(3) == null ? "" : route.group(3));
        JsonElement answer = item;
        int status = 200;
        if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            status = 401;
            answer = null;
        } else if (item == null) {
            status = 404;
        } else if (call.equals("POST/favorite") || call.equals("DELETE/favorite")) {
            item.addProperty("is_favorite", call.startsWith("POST"));
        } else if (call.equals("POST/rating")) {
            JsonObject rating = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            rating.addProperty("schedule_item_id", route.group(2));
            ratings.add(rating);
            System.out.println("Rating recorded: " + rating);
            answer = rating;
        } else if (!call.equals("GET")) {
            status = 405;
            answer = null;
        }
        byte[] body = (answer == null ? "{\"error\":" + status + "}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new ApiServer();
        System.out.println("API stand-in listening on 127.0.0.1:" + PORT);
    }
}
