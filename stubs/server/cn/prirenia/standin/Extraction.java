// Stand-in server for the app's backend: copywriting extraction (video parse, tasks that move from processing to done, orders, VIP info and packages).
package cn.prirenia.standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Extraction tasks per user. A task starts as "0" (extracting) and a worker computes its text:
 * speech needs a remote recognition service, so an audio extraction answers a plain text made
 * from the media's tags and length (read by Debian's ffprobe); a picture extraction of an
 * uploaded video hands a middle frame (ffmpeg) on to Debian's tesseract when it is installed.
 * The task then turns "2" (done), or "1" (failed) when the media can't be fetched.
 */
class Extraction {

    /** Extractions a user without VIP may start per day; VIP is never granted here. */
    private static final int FREE_TASKS_PER_DAY = 3;
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".wav", ".flac", ".ogg", ".amr"};

    private static class Parsed {
        final String url;
        final long seconds;

        Parsed(String url, long seconds) {
            this.url = url;
            this.seconds = seconds;
        }
    }

    private final Map<Integer, List<Map<String, Object>>> mOrders = new HashMap<>();
    private final Map<String, Parsed> mParsed = new HashMap<>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-extraction");
        t.setDaemon(true);
        return t;
    });
    private int mNextOrderId = 1;

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        on(routes, "/api/video_analysis", c -> parseVideo(c, accounts));
        on(routes, "/Small/TextExtraction/video_extraction", c -> addTask(c, accounts));
        on(routes, "/Small/TextExtraction/order_list", c -> orders(c, accounts));
        on(routes, "/Small/TextExtraction/user_vip_info", Accounts::notMember); // asked also when logged out
        on(routes, "/Small/TextExtraction/get_package", this::packages);
    }

    private void on(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    /** The clean video URL's length; the parse token stands for it in the task request. */
    private void parseVideo(StandInServer.Call c, Accounts accounts) throws IOException {
        if (accounts.user(c) == null) return;
        String url = c.param("video_url");
        byte[] bytes = fetch(url);
        if (bytes == null) {
            c.fail(201, "视频解析失败");
            return;
        }
        String token = StandInServer.hex(16);
        long seconds = Media.seconds(bytes, url);
        synchronized (this) {
            mParsed.put(token, new Parsed(url, seconds));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("a_path", url);
        m.put("second", seconds);
        m.put("token", token);
        c.ok(Accounts.list(m));
    }

    /** video_copy_extraction 0 audio, 1 picture; method 1 link, 2 upload. */
    private void addTask(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        String url = c.param("video_url");
        if (url.isEmpty()) {
            c.fail(201, "视频地址不能为空");
            return;
        }
        String today = day(new Date());
        Map<String, Object> order;
        synchronized (this) {
            List<Map<String, Object>> orders = mOrders.computeIfAbsent(a.id, k -> new ArrayList<>());
            int usedToday = 0;
            for (Map<String, Object> o : orders) {
                if (today.equals(o.get("day"))) usedToday++;
            }
            if (usedToday >= FREE_TASKS_PER_DAY) {
                c.fail(202, "今日免费次数已用完，请开通会员");
                return;
            }
            order = new LinkedHashMap<>();
            order.put("id", String.valueOf(mNextOrderId++));
            order.put("medium_type", isAudio(url) ? 1 : 2);
            order.put("video_path", url);
            order.put("content", "");
            order.put("success", "0");
            order.put("day", today);
            orders.add(0, order);
        }
        String title = c.param("title");
        boolean picture = c.intParam("video_copy_extraction", 0) == 1;
        boolean link = c.intParam("method", 2) == 1;
        long seconds = c.intParam("duration", 0);
        mWorker.execute(() -> extract(order, url, title, picture, link, seconds));
        StandInServer.log("extraction task " + order.get("id") + " of user " + a.id + " for " + url);
        c.ok(new JsonObject());
    }

    private void extract(Map<String, Object> order, String url, String title, boolean picture, boolean link, long seconds) {
        String text = null;
        try {
            byte[] bytes = fetch(url);
            if (bytes != null) {
                if (seconds <= 0) seconds = Media.seconds(bytes, url);
                if (picture && !link) {
                    text = Media.frameText(bytes, url, seconds);
                }
                if (text == null || text.isEmpty()) {
                    String tagged = Media.tags(bytes, url);
                    String name = !title.isEmpty() ? title : !tagged.isEmpty() ? tagged
                            : url.replaceAll("[?#].*$", "").replaceAll(".*/", "");
                    text = (picture ? "画面文案：" : "语音文案：") + name + "\n时长 " + seconds + " 秒";
                }
            }
        } catch (RuntimeException e) {
            StandInServer.log("extraction task " + order.get("id") + " failed: " + e);
            text = null;
        }
        synchronized (this) {
            order.put("content", text == null ? "" : text);
            order.put("success", text == null ? "1" : "2");
        }
    }

    private synchronized void orders(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : mOrders.getOrDefault(a.id, new ArrayList<>())) {
            Map<String, Object> row = new LinkedHashMap<>(o);
            row.remove("day");
            rows.add(row);
        }
        StandInServer.page(c, rows, 20);
    }

    private void packages(StandInServer.Call c) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(Accounts.product("1", "月度会员", "30.00", "19.90", "不限次数提取30天", ""));
        list.add(Accounts.product("2", "季度会员", "90.00", "49.90", "不限次数提取90天", "推荐"));
        list.add(Accounts.product("3", "年度会员", "360.00", "128.00", "不限次数提取365天", "超值"));
        c.ok(Accounts.list(list));
    }

    private static boolean isAudio(String url) {
        String path = url.replaceAll("[?#].*$", "").toLowerCase(Locale.ROOT);
        for (String ext : AUDIO_EXTENSIONS) {
            if (path.endsWith(ext)) return true;
        }
        return false;
    }

    /** The bytes at an http(s) URL (the stand-in serves the uploads and parsed videos), or null. */
    static byte[] fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != 200) return null;
            try (InputStream in = conn.getInputStream()) {
                return StandInServer.Call.readAll(in);
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(d);
    }

    /** Hands media on to Debian's ffprobe, ffmpeg and tesseract; each answers empty when it can't. */
    static final class Media {

        private Media() {
        }

        static long seconds(byte[] bytes, String name) {
            String out = run(bytes, name, null, "ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", "%in");
            try {
                return Math.round(Double.parseDouble(out));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The title, comment and lyrics tags of the media, one a line. */
        static String tags(byte[] bytes, String name) {
            return run(bytes, name, null, "ffprobe", "-v", "error", "-show_entries",
                    "format_tags=title,comment,lyrics", "-of", "default=noprint_wrappers=1:nokey=1", "%in");
        }

        /** The text tesseract reads in the frame at the middle of the video. */
        static String frameText(byte[] bytes, String name, long seconds) {
            return run(bytes, name, ".png", "sh", "-c", "ffmpeg -nostdin -v error -y -ss " + seconds / 2.0
                    + " -i \"$0\" -frames:v 1 \"$1\" && tesseract \"$1\" stdout -l " + Ocr.languages() + " 2>/dev/null",
                    "%in", "%out");
        }

        /**
         * Runs the command with %in replaced by a temporary copy of the bytes and %out by a
         * temporary file with the given suffix; answers its trimmed output, or "".
         */
        static String run(byte[] bytes, String name, String outSuffix, String... command) {
            File in = null;
            File out = null;
            try {
                in = File.createTempFile("standin", name.replaceAll("[?#].*$", "").replaceAll(".*?(\\.[A-Za-z0-9]+)?$", "$1"));
                Files.write(in.toPath(), bytes);
                out = outSuffix == null ? null : File.createTempFile("standin", outSuffix);
                String[] cmd = command.clone();
                for (int i = 0; i < cmd.length; i++) {
                    if ("%in".equals(cmd[i])) cmd[i] = in.getPath();
                    if ("%out".equals(cmd[i]) && out != null) cmd[i] = out.getPath();
                }
                ProcessBuilder pb = new ProcessBuilder(cmd).redirectInput(new File("/dev/null"))
                        .redirectError(ProcessBuilder.Redirect.DISCARD);
                // tesseract's OpenMP threads spin against each other on a busy machine (minutes
                // instead of seconds); one thread each keeps it fast.
                pb.environment().put("OMP_THREAD_LIMIT", "1");
                Process p = pb.start();
                String text;
                try (InputStream stdout = p.getInputStream()) {
                    text = new String(StandInServer.Call.readAll(stdout), StandardCharsets.UTF_8).trim();
                }
                p.waitFor(60, TimeUnit.SECONDS);
                return p.exitValue() == 0 ? text : "";
            } catch (IOException | InterruptedException | IllegalThreadStateException e) {
                return "";
            } finally {
                if (in != null) in.delete();
                if (out != null) out.delete();
            }
        }
    }
}
