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
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Each request's query and form body are parsed into one map, with a body value replacing a query
 * value of the same name. The call is looked up by method and path (for example "GET
 * points/remain"), and the route runs while holding the server's lock, so routes and tests never
 * change state at the same time. A JSON answer always goes out with HTTP 200, except for codes 400
 * and 404. A Video answer is streamed instead, reading the video settings on each chunk.
 */
public class BackendServer {
    public static final int OK = 1000000;
    static final int NO_DATA = 1098031;
    static final int PAGE_SIZE = 10;
    static final int COURSE_PAGE_SIZE = 4;

    /** A lesson video's bytes: made from its id, as long as data.json's "video" settings say. */
    static class Video {
        final String id;

        Video(String id) {
            this.id = id;
        }
    }

    /** One call: the request's parameters in, a JSON answer (or a Video) out. */
    interface Route {
        Object answer(Map<String, String> params) throws IOException;
    }

    private static BackendServer running;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private JsonObject state;
    /** When the state was loaded: data.json's saleStart and saleEnd are seconds from then. */
    private long loaded;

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
        loaded = System.currentTimeMillis();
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
        routes.put("GET points/remain", p -> ok(remain()));
        routes.put("GET points/detail", p -> {
            JsonArray history = state.getAsJsonArray("pointsHistory");
            int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(history.size(), page * PAGE_SIZE); i++) {
                list.add(history.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("userpointList", list);
            data.addProperty("next", page * PAGE_SIZE < history.size() ? 1 : 0);
            return ok(data);
        });
        routes.put("GET voucher/usable", p -> ok(vouchers(true)));
        routes.put("GET voucher/invalid", p -> ok(vouchers(false)));
        routes.put("GET voucher/exchangeable", p -> {
            JsonObject data = new JsonObject();
            data.add("voucher", state.get("exchangeVouchers"));
            return ok(data);
        });
        routes.put("POST voucher/exchange", p -> {
            JsonObject offer = find(state.getAsJsonArray("exchangeVouchers"), "ID", p.get("id"));
            if (offer == null) {
                return fail(1000003, "代金券不存在");
            }
            int price = offer.get("Point").getAsInt();
            int points = state.get("points").getAsInt();
            if (points < price) {
                return fail(1000002, "积分不足");
            }
            state.addProperty("points", points - price);
            LocalDate today = LocalDate.now();
            JsonObject change = new JsonObject();
            change.addProperty("Reason", "兑换" + offer.get("quota").getAsString() + "元代金券");
            change.addProperty("Point", "-" + price);
            change.addProperty("Date", today.toString());
            JsonArray history = new JsonArray();
            history.add(change);
            history.addAll(state.getAsJsonArray("pointsHistory"));
            state.add("pointsHistory", history);
            JsonObject voucher = new JsonObject();
            voucher.addProperty("ID", "U" + (state.getAsJsonArray("userVouchers").size() + 1));
            voucher.add("quota", offer.get("quota"));
            voucher.add("Point", offer.get("Point"));
            voucher.addProperty("EndDate", today.plusDays(offer.get("Days").getAsInt()).toString());
            state.getAsJsonArray("userVouchers").add(voucher);
            return ok(remain());
        });
        routes.put("GET video/cc", p -> {
            JsonObject lesson = lesson("cc_vid", p.get("vid"));
            return lesson != null && lesson.get("cc_uid").getAsString().equals(p.get("uid"))
                    && lesson.get("cc_key").getAsString().equals(p.get("key"))
                    ? new Video("cc" + p.get("vid")) : fail(400, "bad request");
        });
        routes.put("GET video/bjy", p -> {
            JsonObject lesson = lesson("bjyVideoId", p.get("id"));
            return lesson != null && lesson.get("token").getAsString().equals(p.get("token"))
                    ? new Video("bjy" + p.get("id")) : fail(400, "bad request");
        });
        routes.put("GET live/course", p -> {
            JsonObject course = find(state.getAsJsonArray("liveCourses"), "courseId", p.get("courseId"));
            if (course == null) {
                return fail(NO_DATA, "课程不存在");
            }
            JsonObject data = new JsonObject();
            data.add("course", summary(course));
            data.add("live", course.get("live"));
            data.add("lession", course.get("lessons"));
            return ok(data);
        });
        routes.put("GET video/live", p -> {
            JsonObject lesson = null;
            for (JsonElement course : state.getAsJsonArray("liveCourses")) {
                lesson = lesson == null ? find(course.getAsJsonObject().getAsJsonArray("lessons"), "id", p.get("id")) : lesson;
            }
            return lesson != null && lesson.get("token").getAsString().equals(p.get("token"))
                    ? new Video("live" + p.get("id")) : fail(400, "bad request");
        });
        routes.put("GET vod/handouts", p -> {
            JsonObject course = find(state.getAsJsonArray("vodCourses"), "NetClassId", p.get("classId"));
            return course == null ? fail(NO_DATA, "课程不存在") : ok(course.get("handouts"));
        });
        routes.put("GET vod/categories", p -> ok(state.get("vodCategories")));
        routes.put("GET vod/courses", p -> {
            JsonArray found = new JsonArray();
            String keyword = p.getOrDefault("keyword", "");
            for (JsonElement course : state.getAsJsonArray("vodCourses")) {
                JsonObject c = course.getAsJsonObject();
                if (c.get("categoryid").getAsString().equals(p.get("categoryId"))
                        && c.get("subjectid").getAsString().equals(p.get("subjectId"))
                        && c.get("title").getAsString().contains(keyword)) {
                    found.add(summary(c));
                }
            }
            if (found.size() == 0) {
                return fail(NO_DATA, "暂无数据");
            }
            int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
            JsonArray result = new JsonArray();
            for (int i = (page - 1) * COURSE_PAGE_SIZE; i < Math.min(found.size(), page * COURSE_PAGE_SIZE); i++) {
                result.add(found.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("result", result);
            data.addProperty("next", page * COURSE_PAGE_SIZE < found.size() ? 1 : 0);
            return ok(data);
        });
        routes.put("GET vod/course", p -> {
            JsonObject course = find(state.getAsJsonArray("vodCourses"), "rid", p.get("rid"));
            return course == null ? fail(NO_DATA, "课程不存在") : ok(summary(course));
        });
        routes.put("GET vod/collection", p -> {
            JsonObject collection = find(state.getAsJsonArray("vodCourses"), "rid", p.get("rid"));
            return collection == null ? fail(NO_DATA, "课程不存在") : ok(courses(collection.getAsJsonArray("collection")));
        });
        routes.put("GET user/purchased", p -> ok(courses(state.getAsJsonObject("purchased").getAsJsonArray(p.get("type")))));
        routes.put("GET vod/course/play", p -> {
            JsonObject course = find(state.getAsJsonArray("vodCourses"), "NetClassId", p.get("classId"));
            if (course == null) {
                return fail(NO_DATA, "课程不存在");
            }
            JsonObject info = new JsonObject();
            info.add("NetClassId", course.get("NetClassId"));
            info.add("title", course.get("title"));
            info.add("scaleimg", course.get("scaleimg"));
            JsonObject qq = new JsonObject();
            qq.add("AndroidFunction", course.get("qqKey"));
            JsonObject data = new JsonObject();
            data.add("course", info);
            data.add("lession", course.get("lessons"));
            data.add("QQ", qq);
            return ok(data);
        });
    }

    private JsonObject remain() {
        JsonObject data = new JsonObject();
        data.addProperty("UserPoint", state.get("points").getAsString());
        return data;
    }

    /** The user's vouchers still valid today, or those that are not. */
    private JsonObject vouchers(boolean usable) {
        JsonArray list = new JsonArray();
        for (JsonElement voucher : state.getAsJsonArray("userVouchers")) {
            LocalDate end = LocalDate.parse(voucher.getAsJsonObject().get("EndDate").getAsString());
            if (usable != end.isBefore(LocalDate.now())) {
                list.add(voucher);
            }
        }
        JsonObject data = new JsonObject();
        data.add("userVoucher", list);
        return data;
    }

    /**
     * A course as the course lists send it, without what only the backend keeps, its sale moments as the
     * seconds left until them (0 once passed).
     */
    private JsonObject summary(JsonObject course) {
        JsonObject copy = course.deepCopy();
        long passed = (System.currentTimeMillis() - loaded) / 1000;
        for (String moment : new String[] {"saleStart", "saleEnd"}) {
            if (copy.has(moment)) {
                copy.addProperty(moment, String.valueOf(Math.max(0, copy.get(moment).getAsLong() - passed)));
            }
        }
        copy.remove("lessons");
        copy.remove("collection");
        copy.remove("handouts");
        copy.remove("live");
        return copy;
    }

    /** The courses with the given rids, as a list. */
    private JsonArray courses(JsonArray rids) {
        JsonArray list = new JsonArray();
        for (JsonElement rid : rids) {
            list.add(summary(find(state.getAsJsonArray("vodCourses"), "rid", rid.getAsString())));
        }
        return list;
    }

    /** The lesson, of any course, whose field holds the value. */
    private JsonObject lesson(String field, String value) {
        for (JsonElement course : state.getAsJsonArray("vodCourses")) {
            JsonObject lesson = find(course.getAsJsonObject().getAsJsonArray("lessons"), field, value);
            if (lesson != null) {
                return lesson;
            }
        }
        return null;
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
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
        if (route == null) {
            answer = fail(404, "no such call: " + key);
        } else {
            synchronized (this) {
                answer = route.answer(params);
            }
        }
        if (answer instanceof Video) {
            sendVideo(exchange, (Video) answer);
            return;
        }
        JsonObject json = (JsonObject) answer;
        int code = json.get("code").getAsInt();
        byte[] body = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code == 400 || code == 404 ? code : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends the video from the asked byte on ("Range: bytes=N-"), a chunk at a time. */
    private void sendVideo(HttpExchange exchange, Video video) throws IOException {
        JsonObject settings;
        synchronized (this) {
            settings = state.getAsJsonObject("video");
        }
        int length = settings.get("sizeKb").getAsInt() * 1024;
        int chunk = settings.get("chunkKb").getAsInt() * 1024;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Math.min(length, Integer.parseInt(range.replaceAll("[^0-9]*([0-9]+)-.*", "$1")));
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, length - from == 0 ? -1 : length - from);
        int seed = video.id.hashCode();
        try (OutputStream out = exchange.getResponseBody()) {
            for (int start = from; start < length; start += chunk) {
                byte[] bytes = new byte[Math.min(chunk, length - start)];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) ((start + i) * 31 + seed);
                }
                out.write(bytes);
                out.flush();
                // Read each time, so that a test can speed up a download under way.
                Thread.sleep(settings.get("chunkDelayMs").getAsLong());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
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
