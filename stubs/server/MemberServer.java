// Stand-in for the maker's member server (accounts, points and tasks, VIP orders, pictures), which can't
// be reached from here. A small working replacement on the loopback address: its state lives in memory
// and changes with each request. The paths and answers are written from what the app's code sends and
// parses; each area registers its own routes (AccountRoutes, RewardRoutes, PayRoutes, SettingRoutes).
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class MemberServer {

    /** The property that points the app's member base at a server; read by ApiUrls.memberBaseUrl(). */
    public static final String PROPERTY = "flashlight.member.url";

    /** One request: its path and the fields of its query and form body together. */
    public static class Request {
        public final String path;
        public final Map<String, String> form;

        Request(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }

        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }
    }

    /** Answers one path. A String is sent as it is, a byte[] as a file (a PNG picture or a package); anything else as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A registered member. The fields each area keeps of it live in {@link #info}. */
    public static class Member {
        public final long id;
        public String mobile;
        public String password;
        public String token;
        public final Map<String, Object> info = new LinkedHashMap<>();

        Member(long id) {
            this.id = id;
        }
    }

    private static MemberServer shared;

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<Member> members = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Gson gson = new Gson();
    /** The SMS code last sent to each phone (AccountRoutes); no phone gets it, a test or the start command reads it here. */
    public final Map<String, String> smsCodes = new java.util.concurrent.ConcurrentHashMap<>();
    /** The feedback the vendor received (SettingRoutes), each as its form fields. */
    public final List<Map<String, String>> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();

    public MemberServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        RewardRoutes.register(this);
        PayRoutes.register(this);
        SettingRoutes.register(this);
    }

    /**
     * The one server of this JVM, started on a free port, with {@value #PROPERTY} and the other bases it
     * answers for (vendor, update, QQ graph, WeChat API) set to it. The app
     * builds its member URLs once, so every test and the start command share it.
     */
    public static synchronized MemberServer startShared() throws IOException {
        if (shared == null) {
            shared = new MemberServer();
            shared.http.start();
            System.setProperty(PROPERTY, shared.baseUrl());
            System.setProperty(SettingRoutes.VENDOR_PROPERTY, shared.baseUrl());
            System.setProperty(SettingRoutes.UPDATE_PROPERTY, shared.baseUrl());
            // QQ's union-id lookup (AccountRoutes) and WeChat's open API (RewardRoutes) answer here too.
            System.setProperty("flashlight.qq.graph.url", shared.baseUrl());
            System.setProperty("flashlight.wx.api.url", shared.baseUrl());
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route registered for a path, or null: an area that answers part of a path passes the rest to it. */
    public Route routeOf(String path) {
        return routes.get(path);
    }

    public synchronized Member newMember() {
        Member member = new Member(ids.incrementAndGet());
        members.add(member);
        return member;
    }

    public synchronized Member byMobile(String mobile) {
        for (Member member : members) {
            if (mobile != null && mobile.equals(member.mobile)) {
                return member;
            }
        }
        return null;
    }

    public synchronized Member byToken(String token) {
        for (Member member : members) {
            if (token != null && !token.isEmpty() && token.equals(member.token)) {
                return member;
            }
        }
        return null;
    }

    public synchronized Member byId(long id) {
        for (Member member : members) {
            if (member.id == id) {
                return member;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        parse(readBody(exchange.getRequestBody()), form);
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        int status = 200;
        String body;
        byte[] file = null;
        try {
            Object answer;
            synchronized (this) {
                answer = route == null ? null : route.handle(new Request(path, form));
            }
            if (route == null) {
                status = 404;
                body = "{\"code\":404,\"msg\":\"no such path\"}";
            } else if (answer instanceof byte[]) {
                file = (byte[]) answer;
                body = "";
            } else {
                body = answer instanceof String ? (String) answer : gson.toJson(answer);
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file != null
                ? (path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive")
                : body.startsWith("<html>") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    /** Form fields: name=value pairs joined by '&amp;'; values are URL-decoded where they can be. */
    static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    /** The usual answer shape: {"code":0,"msg":"ok","data":data}. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "ok");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", message);
        return answer;
    }
}
