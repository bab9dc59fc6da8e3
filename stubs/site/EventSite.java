/*
 * Stand-in for the app's site, run by the tests and the start: it serves the offers in stubs/offers
 * and the events of stubs/events.json plus those created in the app, and records what the app posts.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class EventSite {
    public final List<Map<String, String>> accessLog = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> enquiries = new CopyOnWriteArrayList<>();
    public final JSONArray events;
    private final HttpServer server;

    /** Listens on 127.0.0.1 at the port of siteUrl. */
    public EventSite(String siteUrl) throws Exception {
        events = new JSONArray(Files.readString(Path.of("stubs/events.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(siteUrl).getPort()), 0);
        server.createContext("/offers/", this::offers);
        server.createContext("/user/get_events.php", exchange -> reply(exchange, events.toString().getBytes(UTF_8)));
        server.createContext("/user/create_event.php", exchange -> {
            events.put(new JSONObject(form(exchange)));
            reply(exchange, "Event created".getBytes(UTF_8));
        });
        server.createContext("/admin/log_access.php", exchange -> record(exchange, accessLog));
        server.createContext("/user/enquiry.php", exchange -> record(exchange, enquiries));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** offers.json lists each image in stubs/offers by its URL here, where it is served too. */
    private void offers(HttpExchange exchange) throws IOException {
        String name = Path.of(exchange.getRequestURI().getPath()).getFileName().toString();
        if (!name.equals("offers.json")) {
            reply(exchange, Files.readAllBytes(Path.of("stubs/offers", name)));
            return;
        }
        String[] images = new File("stubs/offers").list();
        Arrays.sort(images);
        JSONArray offers = new JSONArray();
        for (String image : images) {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/offers/" + image;
            offers.put(new JSONObject(Map.of("image_url", url)));
        }
        reply(exchange, offers.toString().getBytes(UTF_8));
    }

    private static void record(HttpExchange exchange, List<Map<String, String>> into) throws IOException {
        into.add(form(exchange));
        reply(exchange, "OK".getBytes(UTF_8));
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                fields.put(URLDecoder.decode(keyValue[0], UTF_8), URLDecoder.decode(keyValue[1], UTF_8));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
