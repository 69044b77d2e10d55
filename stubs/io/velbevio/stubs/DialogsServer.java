package io.velbevio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's marketing dialogs server, a plain JDK HTTP server on this machine.
 * POST /api/dialogs/ answers {"items": [...]} with the items of the JSON file it is given (an "img"
 * without a scheme names a file beside that JSON file, served under /images/); a POST with
 * method=views, clicks or feedback is recorded. Point the app at it with the system property
 * velbevio.dialogs.url=http://127.0.0.1:PORT (see README).
 */
public final class DialogsServer {
    private final HttpServer server;
    private final File itemsFile;
    private final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    public DialogsServer(File itemsFile, int port) throws IOException {
        this.itemsFile = itemsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/dialogs/", this::dialogs);
        server.createContext("/images/", this::image);
    }

    public DialogsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The recorded requests of one method (views, clicks, feedback), each as its parameters. */
    public List<Map<String, String>> received(String method) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> params : received) {
            if (method.equals(params.get("method"))) {
                result.add(params);
            }
        }
        return result;
    }

    private void dialogs(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        if (params.containsKey("method")) {
            received.add(params);
            System.out.println("dialogs server: " + params);
            answer(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JSONArray items = new JSONObject(new String(Files.readAllBytes(itemsFile.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String img = item.optString("img");
                if (!img.isEmpty() && !img.contains("://")) {
                    item.put("img", url() + "/images/" + img);
                }
            }
            String json = new JSONObject().put("items", items).toString();
            answer(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        File file = new File(itemsFile.getAbsoluteFile().getParentFile(), name);
        if (name.contains("/") || !file.isFile()) {
            answer(exchange, 404, "text/plain", new byte[0]);
        } else {
            answer(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server: DialogsServer ITEMS_JSON [PORT]. */
    public static void main(String[] args) throws IOException {
        DialogsServer server = new DialogsServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("dialogs server at " + server.url() + " (run the app with -Dvelbevio.dialogs.url=" + server.url() + ")");
    }
}
