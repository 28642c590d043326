// Stand-in server for the app's backend (api, www, subtitle, upload, image/cdn, OSS and upgrade hosts), not the real service.
package cn.prirenia.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * One HTTP server for every host the app calls; hosts are told apart by path (routed
 * case-insensitively). Answers carry the app's envelope {code, msg, data}. All state is in memory.
 * Start it with main(port) from a shell, or with start(0) from a test.
 */
public class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    interface Route {
        void handle(Call call) throws IOException;
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final Map<String, Session> mSessions = new ConcurrentHashMap<>();
    final Accounts accounts = new Accounts();
    final Storage storage = new Storage();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        log("stand-in server on http://127.0.0.1:" + server.getPort()
                + " (point the app at it with -Dprirenia.standin=http://127.0.0.1:" + server.getPort() + ")");
    }

    /** Starts on the port (0 = a free one) and returns at once; the server runs on its own threads. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        accounts.register(mRoutes);
        storage.register(mRoutes, accounts);
        new Subtitles().register(mRoutes, accounts, storage);
        new Teleprompter().register(mRoutes, accounts, storage);
        new AiFace().register(mRoutes, accounts, storage);
        new ChatVideo().register(mRoutes, accounts, storage);
        new Extraction().register(mRoutes, accounts, storage);
        new Ocr().register(mRoutes, accounts, storage);
        new Watermark().register(mRoutes, accounts, storage);
        new Md5().register(mRoutes, accounts, storage);
        new WebTools().register(mRoutes, accounts, storage);
        new VideoRemover().register(mRoutes, accounts, storage);
        new VideoTranslate().register(mRoutes, accounts, storage);
        new Triptych().register(mRoutes, accounts, storage);
        new Shell().register(mRoutes, accounts, storage);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::dispatch);
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The origin to hand the app, e.g. "http://127.0.0.1:8080". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The last SMS code "sent" to the phone (the log is its only other delivery), or null. */
    public String lastSmsCode(String phone) {
        return accounts.lastSmsCode(phone);
    }

    /** The nickname of the account with that phone, or null. */
    public String nickname(String phone) {
        return accounts.nickname(phone);
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    /** Random bytes as lower-case hex. */
    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** One page (p from 1, num rows) of the rows, with has "1" when more follow. */
    static void page(Call c, List<Map<String, Object>> rows, int defNum) throws IOException {
        int p = Math.max(1, c.intParam("p", 1));
        int num = Math.max(1, c.intParam("num", defNum));
        int from = Math.min(rows.size(), (p - 1) * num);
        int to = Math.min(rows.size(), from + num);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("has", to < rows.size() ? "1" : "0");
        List<Object> copy = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(from, to)) {
            copy.add(new LinkedHashMap<>(row));
        }
        m.put("list", copy);
        c.ok(m);
    }

    /** Runs Debian's ffmpeg (overwriting its output); true when it succeeded. */
    static boolean ffmpeg(String... args) {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-nostdin");
        cmd.add("-y");
        cmd.add("-loglevel");
        cmd.add("error");
        cmd.addAll(List.of(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String log;
            try (InputStream in = p.getInputStream()) {
                log = new String(Call.readAll(in), StandardCharsets.UTF_8).trim();
            }
            boolean ok = p.waitFor(120, TimeUnit.SECONDS) && p.exitValue() == 0;
            if (!ok) log("ffmpeg failed: " + log);
            return ok;
        } catch (IOException | InterruptedException e) {
            log("ffmpeg: " + e);
            return false;
        }
    }

    /** A media file's length in seconds by ffprobe; 0 when it can't tell. */
    static double probe(File f) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", f.getPath()).redirectErrorStream(true).start();
            String out;
            try (InputStream in = p.getInputStream()) {
                out = new String(Call.readAll(in), StandardCharsets.UTF_8).trim();
            }
            p.waitFor(30, TimeUnit.SECONDS);
            return Double.parseDouble(out);
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return 0;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Call call = new Call(ex, mSessions);
            Route route = mRoutes.get(call.path.toLowerCase(Locale.ROOT));
            if (route == null) {
                route = storage.fallback(call);
            }
            if (route == null) {
                call.send(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                route.handle(call);
            }
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + call.answered);
        } catch (Exception e) {
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " failed: " + e);
            e.printStackTrace(System.out);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the status line was already sent
            }
        } finally {
            ex.close();
        }
    }

    /** The cookie session: the pending third-party identity and the phone whose code was checked. */
    static class Session {
        String pendingIdentity;
        String verifiedPhone;
    }

    /** One request: its parameters (query, form or JSON body), session, and the answer. */
    static class Call {
        private static final String COOKIE = "PHPSESSID";

        final HttpExchange ex;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final byte[] body;
        private final Map<String, Session> mSessions;
        private String mSessionId;
        String answered = "-";

        Call(HttpExchange ex, Map<String, Session> sessions) throws IOException {
            this.ex = ex;
            this.mSessions = sessions;
            this.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            // A PUT body is an uploaded object, whatever its type says.
            String type = "PUT".equals(ex.getRequestMethod()) ? null : ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("application/json") && body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && COOKIE.equals(kv[0]) && sessions.containsKey(kv[1])) {
                        mSessionId = kv[1];
                    }
                }
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        /** A parameter, or "" when absent. */
        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** A whole-number parameter; "1" and "1.0" both read as 1. */
        int intParam(String name, int def) {
            try {
                return (int) Double.parseDouble(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The token from the kan_token parameter, else from the kan-token header. */
        String token() {
            String t = param("kan_token");
            if (t.isEmpty()) {
                t = ex.getRequestHeaders().getFirst("kan-token");
            }
            return t == null ? "" : t.trim();
        }

        /** The origin the app reached this server by, for URLs handed back to it. */
        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort());
        }

        Session session() {
            Session s = mSessionId == null ? null : mSessions.get(mSessionId);
            if (s == null) {
                mSessionId = UUID.randomUUID().toString().replace("-", "");
                s = new Session();
                mSessions.put(mSessionId, s);
            }
            return s;
        }

        void ok(Object data) throws IOException {
            envelope(200, "success", data);
        }

        void fail(int code, String msg) throws IOException {
            envelope(code, msg, null);
        }

        private void envelope(int code, String msg, Object data) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("data", GSON.toJsonTree(data));
            answered = code + " " + msg;
            sendJson(o);
        }

        /** A JSON body without the envelope. */
        void sendJson(Object json) throws IOException {
            if ("-".equals(answered)) answered = "raw json";
            send(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String contentType, byte[] bytes) throws IOException {
            if ("-".equals(answered)) answered = status + " " + contentType;
            if (mSessionId != null) {
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + mSessionId + "; path=/");
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }
}
