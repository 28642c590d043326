// Stand-in server for the video text remover (/Small/WatermarkRemoval/*): manual erase tasks done by Debian's ffmpeg, not the real service.
package cn.prirenia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Manual erase tasks per user. A task starts "0" (processing); a worker has Debian's ffmpeg erase
 * each box over its time range (delogo) from the uploaded video, and the task turns "2" with the
 * result served at /standin/vr/<id>.mp4, or "1" when ffmpeg fails. VIP is never granted: a user
 * has FREE_SECONDS_PER_DAY of video a day, and a task past it is answered 202.
 */
class VideoRemover {

    private static final int FREE_SECONDS_PER_DAY = 60;

    private final Map<Integer, List<Map<String, Object>>> mOrders = new HashMap<>();
    private final Map<String, Integer> mUsedSeconds = new HashMap<>();
    private final Map<String, byte[]> mResults = new ConcurrentHashMap<>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-remover");
        t.setDaemon(true);
        return t;
    });
    private int mNextOrderId = 1;

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        on(routes, "/Small/WatermarkRemoval/add_order_v2", c -> addOrder(c, accounts));
        on(routes, "/Small/WatermarkRemoval/order_list", c -> orders(c, accounts));
        on(routes, "/Small/WatermarkRemoval/user_vip_info", accounts::vipInfo);
        on(routes, "/Small/WatermarkRemoval/get_package", this::packages);
        routes.put("/standin/vr/result", this::serveResult);
    }

    private void on(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), call -> {
            synchronized (this) {
                route.handle(call);
            }
        });
    }

    /** Form: video_url, sections (JSON), video_width, video_height, duration (s), method, token. */
    private void addOrder(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        String videoUrl = c.param("video_url");
        JsonArray sections;
        try {
            sections = JsonParser.parseString(c.param("sections")).getAsJsonArray();
        } catch (RuntimeException e) {
            c.fail(201, "选区参数错误");
            return;
        }
        List<int[]> boxes = new ArrayList<>();
        for (JsonElement section : sections) {
            for (JsonElement b : section.getAsJsonObject().getAsJsonArray("box_list")) {
                JsonObject box = b.getAsJsonObject();
                boxes.add(new int[]{box.get("ox").getAsInt(), box.get("oy").getAsInt(), box.get("width").getAsInt(),
                        box.get("height").getAsInt(), box.get("begin_time").getAsInt(), box.get("end_time").getAsInt()});
            }
        }
        if (videoUrl.isEmpty() || boxes.isEmpty()) {
            c.fail(201, videoUrl.isEmpty() ? "视频地址为空" : "请添加选区");
            return;
        }
        int seconds = Math.max(1, c.intParam("duration", 0));
        String day = a.id + "@" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        int used = mUsedSeconds.getOrDefault(day, 0);
        if (used + seconds > FREE_SECONDS_PER_DAY) {
            c.fail(202, "今日免费额度已用完，开通会员每月可用300分钟");
            return;
        }
        mUsedSeconds.put(day, used + seconds);

        String id = String.valueOf(mNextOrderId++);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("title", "文字抹除 " + new SimpleDateFormat("MM-dd HH:mm", Locale.ROOT).format(new Date()));
        order.put("content", boxes.size() + "个选区，" + seconds + "秒");
        order.put("success", "0");
        order.put("video_path", "");
        mOrders.computeIfAbsent(a.id, k -> new ArrayList<>()).add(0, order);
        String resultUrl = c.base() + "/standin/vr/result?id=" + id;
        mWorker.execute(() -> erase(order, videoUrl, boxes, c.intParam("video_width", 0), c.intParam("video_height", 0), resultUrl));
        c.ok(null);
    }

    /**
     * delogo over each box in its time range. The boxes come in the video size the app sent; they
     * are mapped to the uploaded video's frame and kept one pixel inside it, as delogo needs.
     */
    private void erase(Map<String, Object> order, String videoUrl, List<int[]> boxes, int width, int height, String resultUrl) {
        File out = null;
        boolean ok = false;
        try {
            out = File.createTempFile("standin-vr", ".mp4");
            int[] frame = frameSize(videoUrl, width, height);
            double sx = width > 0 ? frame[0] / (double) width : 1;
            double sy = height > 0 ? frame[1] / (double) height : 1;
            StringBuilder filters = new StringBuilder();
            for (int[] b : boxes) {
                int x = (int) Math.max(1, b[0] * sx);
                int y = (int) Math.max(1, b[1] * sy);
                int w = (int) Math.min((b[0] + b[2]) * sx, frame[0] - 2) - x;
                int h = (int) Math.min((b[1] + b[3]) * sy, frame[1] - 2) - y;
                if (w < 1 || h < 1) continue;
                if (filters.length() > 0) filters.append(',');
                filters.append(String.format(Locale.ROOT, "delogo=x=%d:y=%d:w=%d:h=%d:enable='between(t,%d,%d)'",
                        x, y, w, h, b[4], b[5]));
            }
            List<String> cmd = new ArrayList<>(List.of("-i", videoUrl));
            if (filters.length() > 0) {
                cmd.add("-vf");
                cmd.add(filters.toString());
            }
            cmd.add(out.getPath());
            ok = StandInServer.ffmpeg(cmd.toArray(new String[0]));
            if (ok) {
                mResults.put(String.valueOf(order.get("id")), Files.readAllBytes(out.toPath()));
            }
        } catch (IOException e) {
            StandInServer.log("remover task " + order.get("id") + " failed: " + e);
        } finally {
            if (out != null) out.delete();
        }
        synchronized (this) {
            order.put("success", ok ? "2" : "1");
            order.put("video_path", ok ? resultUrl : "");
        }
        StandInServer.log("remover task " + order.get("id") + (ok ? " done" : " failed"));
    }

    /** The width and height of the video's frames by Debian's ffprobe; the sent size when it can't tell. */
    private static int[] frameSize(String videoUrl, int width, int height) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height", "-of", "csv=p=0", videoUrl).redirectErrorStream(true).start();
            String[] size = new String(StandInServer.Call.readAll(p.getInputStream()), StandardCharsets.UTF_8).trim().split(",");
            p.waitFor(30, TimeUnit.SECONDS);
            return new int[]{Integer.parseInt(size[0]), Integer.parseInt(size[1])};
        } catch (IOException | InterruptedException | RuntimeException e) {
            return new int[]{width, height};
        }
    }

    private void orders(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        StandInServer.page(c, mOrders.getOrDefault(a.id, new ArrayList<>()), 20);
    }

    private void packages(StandInServer.Call c) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(Accounts.product("41", "月度会员", "39.00", "29.90", "每月可用300分钟", ""));
        list.add(Accounts.product("42", "季度会员", "117.00", "79.90", "每月可用300分钟，共3个月", "推荐"));
        list.add(Accounts.product("43", "年度会员", "468.00", "258.00", "每月可用300分钟，共12个月", "超值"));
        c.ok(Accounts.list(list));
    }

    private void serveResult(StandInServer.Call c) throws IOException {
        byte[] bytes = mResults.get(c.param("id"));
        if (bytes == null) {
            c.send(404, "text/plain; charset=utf-8", "not found".getBytes());
        } else {
            c.send(200, "video/mp4", bytes);
        }
    }
}
