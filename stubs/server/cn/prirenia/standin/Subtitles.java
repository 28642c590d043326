// Stand-in server for the app's backend: smart subtitles (engines, minutes balance, orders made with Debian's ffmpeg).
package cn.prirenia.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subtitle orders on the www host. Each account starts with a few free minutes; an order takes the
 * uploaded video's whole minutes from them. Speech can't be recognised here, so the subtitle is
 * the task name over the whole video, burnt in by ffmpeg; the order then moves from 1 (转译中) to
 * 4 (已合成), or 5 when ffmpeg fails.
 */
class Subtitles {

    private static final long FREE_SECONDS = 10 * 60;

    private final Map<Integer, Long> mBalance = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> mOrders = new LinkedHashMap<>();
    private int mNextOrderId = 1;

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        on(routes, "/Small/subtitle/get_langue", this::engines);
        on(routes, "/Small/Subtitle/get_time", c -> balance(c, accounts));
        on(routes, "/Small/subtitle/add_order", c -> addOrder(c, accounts, storage));
        on(routes, "/Small/subtitle/get_user_order", c -> orders(c, accounts));
    }

    private void on(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), call -> {
            synchronized (this) {
                route.handle(call);
            }
        });
    }

    private void engines(StandInServer.Call c) throws IOException {
        List<Object> list = new ArrayList<>();
        list.add(engine(1, "标准引擎", "中文普通话", "英语"));
        list.add(engine(2, "高精度引擎", "中文普通话", "英语", "粤语"));
        c.ok(Accounts.list(list));
    }

    private static Map<String, Object> engine(int source, String name, String... languages) {
        List<Object> child = new ArrayList<>();
        for (int i = 0; i < languages.length; i++) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("name", languages[i]);
            l.put("id", source * 100 + i + 1);
            child.add(l);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("source", source);
        m.put("name", name);
        m.put("child", child);
        return m;
    }

    private long seconds(int uid) {
        return mBalance.computeIfAbsent(uid, k -> FREE_SECONDS);
    }

    private void balance(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("minute", seconds(a.id) / 60);
        m.put("second", seconds(a.id) % 60);
        c.ok(Accounts.list(m));
    }

    private void addOrder(StandInServer.Call c, Accounts accounts, Storage storage) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        String key = storage.uploadKey(c.param("v_id"));
        byte[] video = key == null ? null : storage.file("/" + key);
        if (video == null || c.param("name").isEmpty()) {
            c.fail(201, "视频不存在，请重新上传");
            return;
        }
        File in = File.createTempFile("standin-sb", key.replaceAll(".*(\\.[A-Za-z0-9]+)$", "$1"));
        Files.write(in.toPath(), video);
        double length = StandInServer.probe(in);
        long need = Math.max(60, (long) Math.ceil(length / 60) * 60);
        if (need > seconds(a.id)) {
            in.delete();
            c.fail(201, "智能字幕剩余额度不足");
            return;
        }
        mBalance.put(a.id, seconds(a.id) - need);
        int id = mNextOrderId++;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", String.valueOf(id));
        o.put("order_id", "SB" + System.currentTimeMillis() + id);
        o.put("name", c.param("name"));
        o.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        o.put("v_str_sus", "1");
        o.put("video_zm_path", "");
        o.put("v_id", c.param("v_id"));
        o.put("v_type", c.param("source"));
        o.put("times", String.valueOf(need / 60));
        mOrders.computeIfAbsent(a.id, k -> new ArrayList<>()).add(0, o);
        String base = c.base();
        new Thread(() -> make(o, in, length, storage, base), "standin-subtitles").start();
        c.ok(new com.google.gson.JsonObject());
    }

    /** Burns the subtitle into the video and serves the result; the order is done or failed. */
    private void make(Map<String, Object> order, File in, double length, Storage storage, String base) {
        File srt = new File(in.getPath() + ".srt");
        File out = new File(in.getPath() + ".out.mp4");
        byte[] result = null;
        try {
            String end = String.format(Locale.ROOT, "%02d:%02d:%02d,%03d", (long) length / 3600, (long) length / 60 % 60,
                    (long) length % 60, (long) (length * 1000) % 1000);
            Files.write(srt.toPath(), ("1\n00:00:00,000 --> " + end + "\n" + order.get("name") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            if (StandInServer.ffmpeg("-i", in.getPath(), "-vf", "subtitles=" + srt.getPath(), "-c:a", "copy", out.getPath())) {
                result = Files.readAllBytes(out.toPath());
            }
        } catch (IOException e) {
            StandInServer.log("subtitles: " + e);
        } finally {
            in.delete();
            srt.delete();
            out.delete();
        }
        synchronized (this) {
            if (result != null) {
                String path = "/uploads/subtitle/" + order.get("order_id") + ".mp4";
                storage.putFile(path, result);
                order.put("video_zm_path", base + path);
                order.put("v_str_sus", "4");
            } else {
                order.put("v_str_sus", "5");
            }
        }
    }

    private void orders(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        StandInServer.page(c, mOrders.getOrDefault(a.id, new ArrayList<>()), 20);
    }
}
