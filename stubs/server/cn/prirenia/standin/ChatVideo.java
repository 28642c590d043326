// Stand-in server for the app's backend: chat-video background music and message rings (tones made by Debian's ffmpeg), preview and save records.
package cn.prirenia.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The music list holds short tones, each made as an mp3 by ffmpeg the first time it is fetched;
 * the ring config (raw JSON, from the rings' host) lists message sounds made the same way. A
 * preview of an exported chat video is recorded per account, and a save marks its record.
 */
class ChatVideo {

    private static final String[] TITLES = {"轻快午后", "夏日海风", "晚安曲", "清晨序曲", "雨天小调", "星空漫步", "旧时光", "城市夜色",
            "田园牧歌", "欢乐时光", "微风轻拂", "心动瞬间", "暖阳", "远方", "回忆录", "慢生活", "小确幸", "初雪"};
    /** Message rings: name, file, and the tone (Hz) of its short sound. */
    private static final String[][] RINGS = {{"叮咚", "dingdong.mp3", "880"}, {"提示音", "notice.mp3", "1320"},
            {"滴滴", "didi.mp3", "1760"}};
    private static final String RING_DIR = "/apk/tools/ring/";

    private final Map<String, Map<String, Object>> mRecords = new LinkedHashMap<>();
    private int mNextRecordId = 1;

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        on(routes, "/Small/Voice/get_music", this::music);
        on(routes, "/Small/WechatDialogue/preview", c -> preview(c, accounts));
        on(routes, "/Small/WechatDialogue/video_save", c -> save(c, accounts));
        for (int i = 0; i < TITLES.length; i++) {
            String path = "/voice/music/" + (i + 1) + ".mp3";
            int hz = 220 + 55 * i;
            // a tone made with ffmpeg the first time it is asked for
            routes.put(path, c -> storage.serveMade(c, path, "audio/mpeg", "-f", "lavfi", "-i",
                    "sine=frequency=" + hz + ":duration=" + seconds(path), "-ac", "2", "-ar", "44100", "-b:a", "64k"));
        }
        routes.put(RING_DIR + "chat_ring_config.json", this::rings);
        for (String[] ring : RINGS) {
            String path = RING_DIR + ring[1];
            routes.put(path, c -> storage.serveMade(c, path, "audio/mpeg", "-f", "lavfi", "-i",
                    "sine=frequency=" + ring[2] + ":duration=0.4", "-ac", "2", "-ar", "44100", "-b:a", "64k"));
        }
    }

    private void on(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), call -> {
            synchronized (this) {
                route.handle(call);
            }
        });
    }

    private static int seconds(String path) {
        return 8 + path.length() % 5;
    }

    private void music(StandInServer.Call c) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            String path = "/voice/music/" + (i + 1) + ".mp3";
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(i + 1));
            m.put("title", TITLES[i]);
            m.put("time", String.format(Locale.ROOT, "00:%02d", seconds(path)));
            m.put("path", c.base() + path);
            rows.add(m);
        }
        StandInServer.page(c, rows, 15);
    }

    /** Raw JSON, no envelope: {list: [{path, filename, name}]}. */
    private void rings(StandInServer.Call c) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] ring : RINGS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("path", c.base() + RING_DIR + ring[1]);
            m.put("filename", ring[1]);
            m.put("name", ring[0]);
            list.add(m);
        }
        c.sendJson(Map.of("list", list));
    }

    private void preview(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        String id = String.valueOf(mNextRecordId++);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("user", a.id);
        r.put("saved", false);
        mRecords.put(id, r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("record_id", id);
        c.ok(Accounts.list(m));
    }

    private void save(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        Map<String, Object> r = mRecords.get(c.param("record_id"));
        if (r == null || !r.get("user").equals(a.id)) {
            c.fail(201, "记录不存在");
            return;
        }
        r.put("saved", true);
        c.ok(new com.google.gson.JsonObject());
    }
}
