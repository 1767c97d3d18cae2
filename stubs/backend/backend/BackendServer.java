/*
 * Stand-in for the app's backend: a small HTTP server on loopback for the tests and the start command.
 * It keeps its state in memory, starting from data.json beside this file, and answers in the JSON
 * shapes that the app's beans read ({"code":1000000,"message":...,"data":...}).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final int OK = 1000000;

    /** One call: the request's parameters in, a JSON answer (or raw bytes) out. */
    interface Route {
        Object answer(Map<String, String> params) throws IOException;
    }

    private static BackendServer running;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private JsonObject state;

    /** The server of this process, started on a free loopback port the first time. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer();
        }
        running.reset();
        return running;
    }

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        addRoutes();
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Back to the data in data.json. */
    public synchronized void reset() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The live state, for a test to read or change. */
    public synchronized JsonObject state() {
        return state;
    }

    private void addRoutes() {
        routes.put("GET essay/collections", p -> ok(state.get("essayCollections")));
        routes.put("GET essay/checkCount", p -> ok(state.get("checkCounts")));
        routes.put("POST feedback", p -> {
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty()) {
                return fail(1000001, "反馈内容不能为空");
            }
            state.getAsJsonArray("feedback").add(content);
            return ok(null);
        });
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", OK);
        answer.addProperty("message", "");
        answer.add("data", data);
        return answer;
    }

    static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(1);
        Route route = routes.get(key);
        Object answer;
        int status = 200;
        if (route == null) {
            answer = fail(404, "no such call: " + key);
            status = 404;
        } else {
            synchronized (this) {
                answer = route.answer(params);
            }
        }
        byte[] body;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            body = new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
