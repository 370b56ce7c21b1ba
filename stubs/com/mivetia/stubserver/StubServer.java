/*
 * Stand-in for the app's own API server, which can't be had: an HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver; OkHttp 3's MockWebServer needs JUnit on the main class path)
 * answering the app's endpoints from in-memory State
 * seeded by seed.json. JSON answers come in the app's BaseResponse shape
 * {"status": 200, "msg": ..., "data": ..., "url": ...}; a refused request keeps HTTP 200 and
 * carries its status there (401 = not signed in). Sign-in is the business_token cookie that the
 * app stores from a sign-in answer (it also comes back as Set-Cookie).
 * ApiRoutes holds the endpoints the app's API interfaces name; LaterRoutes the ones the app's
 * missing service classes (LoginService, MessageService, ...) call.
 */
package com.mivetia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;

public final class StubServer {

    /** One endpoint: returns the data to wrap in BaseResponse, or a whole Reply. */
    public interface Route {
        Object handle(Call call);
    }

    /** A whole HTTP answer: status, content type, extra headers and body. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** What a route sees of a request. */
    public static final class Call {
        public final String method, path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final List<String> setCookies = new ArrayList<>();
        final byte[] body;
        String viewer;

        Call(HttpExchange request, byte[] body, State state) {
            this.body = body;
            this.method = request.getRequestMethod();
            String raw = request.getRequestURI().getRawPath()
                    + (request.getRequestURI().getRawQuery() == null ? "" : "?" + request.getRequestURI().getRawQuery());
            HttpUrl url = HttpUrl.parse("http://127.0.0.1" + raw);
            this.path = url == null ? request.getRequestURI().getPath() : url.encodedPath();
            if (url != null) {
                for (String name : url.queryParameterNames()) {
                    for (String v : url.queryParameterValues(name)) add(name, v == null ? "" : v);
                }
            }
            String type = request.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            if (type != null && type.startsWith("multipart/")) readParts(type);
            for (String header : request.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
                for (String c : header.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
            viewer = state.viewer(cookies.get("business_token"), cookies.get("userId"));
        }

        /** Multipart fields become parameters; file parts (with a filename) go to files. */
        private void readParts(String type) {
            int at = type.indexOf("boundary=");
            if (at < 0) return;
            String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                java.util.regex.Matcher ct = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                boolean binary = ct.find() && !ct.group(1).startsWith("text/") && !ct.group(1).contains("json");
                if (head.contains("filename=") || binary) files.put(name.group(1), bytes);
                else add(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** The first value of a query or form parameter, or null. */
        public String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? Collections.emptyList() : v;
        }

        /** The bytes of a multipart file part, or null. */
        public byte[] file(String name) {
            return files.get(name);
        }

        public String cookie(String name) {
            return cookies.get(name);
        }

        /** The signed-in user id, or null. */
        public String viewer() {
            return viewer;
        }

        /** The signed-in user id; a request without a sign-in is refused with 401. */
        public String signedIn() {
            if (viewer == null) throw new State.ApiError(State.NOT_SIGNED_IN, "not signed in");
            return viewer;
        }

        /** Who asks, for per-client state: the user, else the device cookie, else "anonymous". */
        public String clientKey() {
            if (viewer != null) return viewer;
            String device = cookies.get("deviceId");
            return device != null && !device.isEmpty() ? "device:" + device : "anonymous";
        }

        public void setCookie(String name, String value) {
            setCookies.add(name + "=" + value + "; Path=/");
        }

        public byte[] body() {
            return body;
        }
    }

    /** A request as the server received it, for tests to read. */
    public static final class Received {
        public final String method, path, viewer;
        public final Map<String, List<String>> params;

        Received(Call c) {
            method = c.method;
            path = c.path;
            viewer = c.viewer;
            params = Collections.unmodifiableMap(new LinkedHashMap<>(c.params));
        }

        public String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private HttpServer web;
    private ExecutorService threads;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    final State state;
    private String baseUrl;

    public StubServer() {
        this(State.fromSeed());
    }

    StubServer(State state) {
        this.state = state;
        ApiRoutes.register(this);
        LaterRoutes.register(this);
        Pages.register(this);
        OnboardingRoutes.register(this);
    }

    /** Adds (or replaces) the route for a method ("GET", "POST", or "*" for any) and path. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** Starts on an ephemeral port of 127.0.0.1; returns the base URL, e.g. "http://127.0.0.1:40123/". */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        web.setExecutor(threads);
        web.createContext("/", this::serve);
        web.start();
        baseUrl = "http://127.0.0.1:" + web.getAddress().getPort() + "/";
        synchronized (state) {
            state.base = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl;
    }

    public synchronized void shutdown() {
        if (web != null) web.stop(0);
        if (threads != null) threads.shutdownNow();
        web = null;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The code the last "SMS" carried (to any phone), or null. */
    public String lastSmsCode() {
        synchronized (state) {
            return state.lastSmsPhone == null ? null : state.smsCode(state.lastSmsPhone);
        }
    }

    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.smsCode(phone);
        }
    }

    /** Every request received so far, oldest first. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The last request received on a path, or null. */
    public Received lastReceived(String path) {
        for (int i = received.size() - 1; i >= 0; i--) if (received.get(i).path.equals(path)) return received.get(i);
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Reply reply = answer(exchange, body);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (String[] h : reply.headers) exchange.getResponseHeaders().add(h[0], h[1]);
        boolean empty = reply.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        // a HEAD answer names the length its GET would send (downloaders ask it first)
        if ("HEAD".equals(exchange.getRequestMethod())) exchange.getResponseHeaders().set("Content-length", String.valueOf(reply.body.length));
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply answer(HttpExchange request, byte[] body) {
        synchronized (state) {
            Call call = new Call(request, body, state);
            received.add(new Received(call));
            Route route = routes.get(("HEAD".equals(call.method) ? "GET" : call.method) + " " + call.path);
            if (route == null) route = routes.get("* " + call.path);
            if (route == null) route = prefixRoute(call.path);
            if (route == null) {
                return Reply.status(404, "no such endpoint: " + call.method + " " + call.path);
            }
            try {
                Object data = route.handle(call);
                if (data instanceof Reply) return withCookies((Reply) data, call);
                return withCookies(json(wrap(200, "success", data, call.path)), call);
            } catch (State.ApiError e) {
                return json(wrap(e.status, e.getMessage(), null, call.path));
            } catch (RuntimeException e) {
                return json(wrap(400, "bad request: " + e, null, call.path));
            }
        }
    }

    /** Routes registered as "GET /prefix/*" serve every path under the prefix. */
    private Route prefixRoute(String path) {
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("/*") && path.startsWith(key.substring(key.indexOf(' ') + 1, key.length() - 1))) return e.getValue();
        }
        return null;
    }

    private Reply withCookies(Reply r, Call call) {
        for (String c : call.setCookies) r.headers.add(new String[]{"Set-Cookie", c});
        return r;
    }

    JsonObject wrap(int status, String msg, Object data, String path) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        o.addProperty("url", path);
        return o;
    }

    static Reply json(JsonObject body) {
        return new Reply(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Starts the server from the command line: an optional port, then serves until stopped. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }
}
