// Stand-in server for the app's backend: watermark removal (share links parsed to video and image URLs this server serves, the daily reward-ad unlock).
package cn.prirenia.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A share link can't be resolved against its platform here, so the link itself names the work:
 * a link whose path holds "note", "photo", "image" or "album" is an image post (three images),
 * any other a video; a profile link (batch) lists eight works, five a page. The media are made
 * here (the video by Debian's ffmpeg, images drawn in the link's colour) and served under
 * /standin/wm/. Single-link parses (request_type 1) need the day's reward-ad unlock
 * (analysis_adv) first.
 */
class Watermark {

    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#@!$&'()*+,;=%]+");
    private static final Pattern IMAGE_POST = Pattern.compile("(?i)/[^?#]*(note|photo|image|album)");
    private static final int PROFILE_WORKS = 8;
    private static final int PROFILE_PAGE = 5;

    private final Map<Integer, String> mUnlockedDay = new HashMap<>();
    private final Map<String, Integer> mSaves = new HashMap<>();
    private int mNextRecordId = 1;
    private byte[] mVideo;

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        routes.put("/small/watermarkvideo/analysis_url", c -> analysis(c, accounts));
        routes.put("/small/watermarkvideo/analysis_adv", c -> unlock(c, accounts));
        routes.put("/small/watermarkvideo/video_save", c -> save(c, accounts));
        routes.put("/standin/wm/video.mp4", this::serveVideo);
        routes.put("/standin/wm/image.jpg", this::serveImage);
    }

    private void analysis(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        Matcher m = URL.matcher(c.param("url"));
        String link = m.find() ? m.group() : null;
        if (!c.params.containsKey("request_type")) {
            profile(c, link);
            return;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        if (link == null) {
            r.put("code", 201);
            r.put("msg", "链接无效，请粘贴分享链接");
        } else if (c.intParam("request_type", 0) == 1 && !isUnlocked(a)) {
            r.put("code", 202);
            r.put("msg", "观看一次完整广告，今日可无限使用此功能！");
        } else {
            String key = key(link);
            String recordId;
            synchronized (this) {
                recordId = String.valueOf(mNextRecordId++);
            }
            r.put("code", 200);
            r.put("msg", "解析成功");
            r.put("record_id", recordId);
            r.put("title", title(link));
            r.put("img", image(c, key, 0));
            if (IMAGE_POST.matcher(link).find()) {
                List<Map<String, Object>> medias = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    Map<String, Object> media = new LinkedHashMap<>();
                    media.put("media_type", "image");
                    media.put("resource_url", image(c, key, i));
                    medias.add(media);
                }
                r.put("url", image(c, key, 1));
                r.put("medias", medias);
            } else {
                r.put("url", c.base() + "/standin/wm/video.mp4?k=" + key);
            }
        }
        c.ok(Accounts.list(r));
    }

    /** A profile's works from max_cursor on, a page at a time; has_more while some remain. */
    private void profile(StandInServer.Call c, String link) throws IOException {
        Map<String, Object> r = new LinkedHashMap<>();
        if (link == null) {
            r.put("code", 201);
            r.put("msg", "链接无效，请粘贴主页链接");
            c.ok(Accounts.list(r));
            return;
        }
        int from = Math.max(0, c.intParam("max_cursor", 0));
        int to = Math.min(PROFILE_WORKS, from + PROFILE_PAGE);
        String key = key(link);
        List<Map<String, Object>> works = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("title", title(link) + " 作品" + (i + 1));
            w.put("url", c.base() + "/standin/wm/video.mp4?k=" + key + "-" + (i + 1));
            w.put("img", image(c, key, i + 1));
            works.add(w);
        }
        r.put("code", 200);
        r.put("msg", "解析成功");
        r.put("has_more", to < PROFILE_WORKS);
        r.put("max_cursor", to);
        r.put("num", works.size());
        r.put("list", works);
        c.ok(Accounts.list(r));
    }

    /** The reward video was watched: single-link parses are free for the rest of the day. */
    private synchronized void unlock(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        mUnlockedDay.put(a.id, day());
        c.ok(new Object());
    }

    private synchronized boolean isUnlocked(Accounts.Account a) {
        return day().equals(mUnlockedDay.get(a.id));
    }

    private synchronized void save(StandInServer.Call c, Accounts accounts) throws IOException {
        if (accounts.user(c) == null) return;
        int times = mSaves.merge(c.param("record_id"), 1, Integer::sum);
        StandInServer.log("watermark record " + c.param("record_id") + " copied or saved " + times + " time(s)");
        c.ok(new Object());
    }

    private void serveVideo(StandInServer.Call c) throws IOException {
        byte[] video = video();
        if (video == null) {
            c.send(404, "text/plain; charset=utf-8", "ffmpeg not installed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        c.send(200, "video/mp4", video);
    }

    /** A picture in the colour the key and index pick, numbered by stripes. */
    private void serveImage(StandInServer.Call c) throws IOException {
        int n = c.intParam("n", 0);
        BufferedImage image = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(((c.param("k").hashCode() & 0xffff) / 65536f + n * 0.27f) % 1f, 0.6f, 0.85f));
        g.fillRect(0, 0, 360, 480);
        g.setColor(Color.WHITE);
        for (int i = 0; i < n; i++) {
            g.fillRect(30 + i * 40, 40, 24, 400);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        c.send(200, "image/jpeg", out.toByteArray());
    }

    /** One short clip (test pattern and tone) made once by ffmpeg; null without ffmpeg. */
    private synchronized byte[] video() {
        if (mVideo != null) return mVideo;
        File f = null;
        try {
            f = File.createTempFile("standin-wm", ".mp4");
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x180:rate=15",
                    "-f", "lavfi", "-i", "sine=frequency=440", "-t", "2", "-pix_fmt", "yuv420p", "-c:a", "aac",
                    "-movflags", "+faststart", f.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0 && f.length() > 0) {
                mVideo = Files.readAllBytes(f.toPath());
            }
        } catch (IOException | InterruptedException e) {
            StandInServer.log("ffmpeg failed: " + e);
        } finally {
            if (f != null) f.delete();
        }
        return mVideo;
    }

    private static String image(StandInServer.Call c, String key, int n) {
        return c.base() + "/standin/wm/image.jpg?k=" + key + "&n=" + n;
    }

    /** A URL-safe key for the link. */
    private static String key(String link) {
        return Integer.toHexString(link.hashCode());
    }

    /** "<host> 的分享" with the link's last path segment. */
    private static String title(String link) {
        String rest = link.replaceFirst("^https?://", "");
        String host = rest.replaceAll("[/?#].*$", "");
        String path = rest.substring(host.length()).replaceAll("[?#].*$", "").replaceAll("/+$", "");
        String last = path.replaceAll(".*/", "");
        return host + " 的分享" + (last.isEmpty() ? "" : " " + last);
    }

    private static String day() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }
}
