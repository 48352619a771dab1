package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.obvonix.xylc.utils.DesTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend (the hosts Constant.java names), which can't be had here.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) with in-memory state (Store) seeded
 * from seed.json. It speaks HttpUtilNew's protocol: the POST body is the DesTool-encrypted JSON of the
 * request map, the login token comes in the "token" header, and the reply is
 * {"data": DesTool-encrypted JSON of {code, msg, data}}, code > 0 meaning success.
 * Each path the app sends has one handler (the *Api classes) doing the real work on the state.
 * GET serves the H5 pages under /html/, the placeholder images under /img/, agreements and the APK.
 */
public class Backend {

    /** Prefix of every API path: Constant.XYLC_UAS. */
    public static final String API = "/xy-uas/api";

    private static Backend instance;

    public final Store store = new Store();
    private final Map<String, Api> routes = new HashMap<>();
    private final DesTool desTool;
    private HttpServer http;
    private final AtomicInteger served = new AtomicInteger();
    private final AtomicInteger busy = new AtomicInteger();

    /** One endpoint: turns a request into a reply, or throws Fail. */
    public interface Api {
        Object handle(Request request) throws Exception;
    }

    private Backend() throws Exception {
        desTool = new DesTool();
        reset();
    }

    /** Back to the seed data and the real handlers. */
    public void reset() {
        store.reset();
        routes.clear();
        HomeApi.register(this);
        AccountApi.register(this);
        LoginPasswordApi.register(this);
        PersonApi.register(this);
        CardApi.register(this);
        PayApi.register(this);
        RechargeApi.register(this);
        InvestApi.register(this);
        WebApi.register(this);
        DownloadApi.register(this);
        XybApi.register(this);
        AssetApi.register(this);
        CouponApi.register(this);
    }

    /** Starts the stand-in once per JVM on xylc.port (default 18480) and returns it. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            Backend backend = new Backend();
            int port = Integer.parseInt(System.getProperty("xylc.port", "18480"));
            backend.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            backend.http.createContext("/", backend::serve);
            backend.http.setExecutor(Executors.newFixedThreadPool(4));
            backend.http.start();
            System.out.println("[backend] stand-in listening on 127.0.0.1:" + port);
            instance = backend;
        }
        return instance;
    }

    /** Stops the stand-in, as a backend that is down; the next start() brings it back. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    /** The running stand-in, or null. */
    public static Backend get() {
        return instance;
    }

    /** The address the app reaches this stand-in at (Constant.HOST). */
    public static String host() {
        return System.getProperty("xylc.host", "http://127.0.0.1:" + System.getProperty("xylc.port", "18480"));
    }

    /** Registers the handler of one API path, e.g. on("/user/login", ...). */
    public void on(String path, Api api) {
        routes.put(API + path, api);
    }

    /** How many requests were answered: the test host waits until this stops moving. */
    public int served() {
        return served.get();
    }

    /** Whether a request is being answered now. */
    public boolean busy() {
        return busy.get() > 0;
    }

    private void serve(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            busy.decrementAndGet();
            served.incrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                Pages.serve(this, exchange, path);
                return;
            }
            Api api = routes.get(path);
            if (api == null) {
                System.out.println("[backend] no handler for " + path);
                send(exchange, 404, "text/plain", ("no handler for " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(this, path, exchange.getRequestHeaders().getFirst("token"),
                    JSON.parseObject(desTool.decrypt(readBody(exchange.getRequestBody()))));
            JSONObject inner = new JSONObject();
            try {
                Object data;
                synchronized (store) {
                    XybApi.closeDays(store);
                    data = api.handle(request);
                }
                Reply reply = data instanceof Reply ? (Reply) data : new Reply(1, "成功", data);
                inner.put("code", reply.code);
                inner.put("msg", reply.msg);
                inner.put("data", reply.data);
            } catch (Fail fail) {
                inner.put("code", fail.code);
                inner.put("msg", fail.getMessage());
            }
            String json = JSON.toJSONString(inner, SerializerFeature.DisableCircularReferenceDetect);
            System.out.println("[backend] " + path.substring(API.length()) + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
            JSONObject outer = new JSONObject();
            outer.put("data", desTool.encrypt(json));
            send(exchange, 200, "application/json;charset=UTF-8", outer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A reply with a code other than the plain success 1 (the screens branch on some codes). */
    public static class Reply {
        final int code;
        final String msg;
        final Object data;

        public Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** A refused request: its code (not above 0) and message reach the app's onFailure. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
