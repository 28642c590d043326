// Stand-in server for video translate (/Small/VideoTranslate/*): languages, dub anchors, music tracks and tasks dubbed by Debian's ffmpeg, not the real service.
package cn.prirenia.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The languages a video can be translated from and to, the dub anchors of each language, the
 * music tracks, and each user's translate tasks, newest first. A translation can't be made without
 * the remote AI service: a task's video keeps the sent video's picture, and its sound is the
 * anchor's voice (a tone of its own pitch) mixed with the music track's tone; the task moves from
 * 翻译中 to 翻译完成 (success "2"), or 翻译失败 ("1") when ffmpeg fails.
 */
class VideoTranslate {

    private static final String[] LANGUAGES = {"中文", "英语", "日语", "韩语", "法语", "德语", "西班牙语", "俄语"};
    private static final String[] VOICES = {"晓晓", "云希", "晓伊"};
    private static final String[] COLORS = {"red", "green", "blue"};
    private static final String[] TRACKS = {"轻快旋律", "温暖钢琴", "动感节拍"};

    private final Map<Integer, List<Map<String, Object>>> mOrders = new HashMap<>();
    private int mNextOrderId = 1;

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        on(routes, "/Small/VideoTranslate/get_langue", this::languages);
        on(routes, "/Small/VideoTranslate/get_template", this::anchors);
        on(routes, "/Small/VideoTranslate/get_bgm", this::tracks);
        on(routes, "/Small/VideoTranslate/add_order", c -> addOrder(c, accounts, storage));
        on(routes, "/Small/VideoTranslate/order_list", c -> orders(c, accounts));
        for (int language = 1; language <= LANGUAGES.length; language++) {
            for (int voice = 0; voice < VOICES.length; voice++) {
                String path = "/standin/vt/anchor/" + (language * 10 + voice) + ".jpg";
                String color = COLORS[voice];
                routes.put(path, c -> storage.serveMade(c, path, "image/jpeg",
                        "-f", "lavfi", "-i", "color=c=" + color + ":s=120x120", "-frames:v", "1"));
            }
        }
    }

    private void on(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), call -> {
            synchronized (this) {
                route.handle(call);
            }
        });
    }

    /** {list: {data: [{id, name}]}}, ids from 1 (the app's defaults are 1 and 2). */
    private void languages(StandInServer.Call c) throws IOException {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < LANGUAGES.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", i + 1);
            m.put("name", LANGUAGES[i]);
            data.add(m);
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("data", data);
        c.ok(Accounts.list(list));
    }

    /** {list: [{id, name, avatar}]}, the anchors of language_id (id: language * 10 + voice); none for another id. */
    private void anchors(StandInServer.Call c) throws IOException {
        int language = c.intParam("language_id", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int voice = 0; language >= 1 && language <= LANGUAGES.length && voice < VOICES.length; voice++) {
            int id = language * 10 + voice;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(id));
            m.put("name", anchorName(id));
            m.put("avatar", c.base() + "/standin/vt/anchor/" + id + ".jpg");
            list.add(m);
        }
        c.ok(Accounts.list(list));
    }

    /** {list: [{id, name}]}, ids from 1 ("0" is no music). */
    private void tracks(StandInServer.Call c) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < TRACKS.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(i + 1));
            m.put("name", TRACKS[i]);
            list.add(m);
        }
        c.ok(Accounts.list(list));
    }

    /** "晓晓（日语）" for an anchor id; null for an unknown one. */
    private static String anchorName(int id) {
        int language = id / 10;
        int voice = id % 10;
        if (language < 1 || language > LANGUAGES.length || voice >= VOICES.length) return null;
        return VOICES[voice] + "（" + LANGUAGES[language - 1] + "）";
    }

    /** The track's name; null for 0 (no music) or an unknown id. */
    private static String trackName(int id) {
        return id >= 1 && id <= TRACKS.length ? TRACKS[id - 1] : null;
    }

    private static String language(int id) {
        return id >= 1 && id <= LANGUAGES.length ? LANGUAGES[id - 1] : String.valueOf(id);
    }

    /** Form: video_url, template_id, bgm_id, original_language, target_language (and the flags, token, duration). */
    private void addOrder(StandInServer.Call c, Accounts accounts, Storage storage) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        String videoUrl = c.param("video_url");
        int anchorId = c.intParam("template_id", -1);
        int trackId = c.intParam("bgm_id", 0);
        String anchor = anchorName(anchorId);
        if (videoUrl.isEmpty() || anchor == null) {
            c.fail(201, videoUrl.isEmpty() ? "视频地址为空" : "请选择配音主播");
            return;
        }
        String track = trackName(trackId);
        String id = String.valueOf(mNextOrderId++);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("title", language(c.intParam("original_language", 0)) + "→" + language(c.intParam("target_language", 0))
                + " · " + anchor + " · " + (track == null ? "无背景音乐" : track));
        order.put("image_path", "");
        order.put("video_path", "");
        order.put("success", "0");
        order.put("status", "翻译中");
        mOrders.computeIfAbsent(a.id, k -> new ArrayList<>()).add(0, order);
        int voicePitch = 200 + anchorId % 10 * 80;
        int musicPitch = track == null ? 0 : 300 + trackId * 150;
        String base = c.base();
        new Thread(() -> dub(order, videoUrl, voicePitch, musicPitch, storage, base), "standin-translate").start();
        c.ok(null);
    }

    /** The video's picture with the voice tone, mixed with the music tone when there is one. */
    private void dub(Map<String, Object> order, String videoUrl, int voicePitch, int musicPitch, Storage storage, String base) {
        byte[] result = null;
        File out = null;
        try {
            out = File.createTempFile("standin-vt", ".mp4");
            List<String> args = new ArrayList<>(List.of("-i", videoUrl, "-f", "lavfi", "-i", "sine=frequency=" + voicePitch));
            if (musicPitch > 0) {
                args.addAll(List.of("-f", "lavfi", "-i", "sine=frequency=" + musicPitch, "-filter_complex", "[1:a][2:a]amix=inputs=2[a]", "-map", "[a]"));
            } else {
                args.addAll(List.of("-map", "1:a"));
            }
            args.addAll(List.of("-map", "0:v", "-c:v", "copy", "-shortest", out.getPath()));
            if (StandInServer.ffmpeg(args.toArray(new String[0]))) {
                result = Files.readAllBytes(out.toPath());
            }
        } catch (IOException e) {
            StandInServer.log("translate: " + e);
        } finally {
            if (out != null) out.delete();
        }
        synchronized (this) {
            if (result != null) {
                String path = "/uploads/translate/" + order.get("id") + ".mp4";
                storage.putFile(path, result);
                order.put("video_path", base + path);
            }
            order.put("success", result != null ? "2" : "1");
            order.put("status", result != null ? "翻译完成" : "翻译失败");
        }
    }

    private void orders(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        StandInServer.page(c, mOrders.getOrDefault(a.id, new ArrayList<>()), 20);
    }
}
