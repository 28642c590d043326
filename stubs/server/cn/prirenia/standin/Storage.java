// Stand-in server for the app's backend: image upload, OSS (credentials, PUT with its callback, objects served back) and the upgrade JSON.
package cn.prirenia.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files the app uploads, kept in memory under the URL path they are served back at: images under
 * /uploads/, OSS objects under /bucket/key (path-style, as the OSS SDK addresses an IP endpoint)
 * and under /key (the bucket-less form a rewritten object URL takes).
 */
class Storage {

    private static final String BUCKET = "prirenia-zimu";
    private static final String OSS_HOST = "oss.videoapp.example";
    private static final long STS_LIFE_MS = 3600 * 1000;

    private static class Credential {
        final String secret;
        final String token;
        final long expires;
        final int uid;

        Credential(String secret, String token, long expires, int uid) {
            this.secret = secret;
            this.token = token;
            this.expires = expires;
            this.uid = uid;
        }
    }

    private final Object mMadeLock = new Object();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final Map<String, Credential> mCredentials = new ConcurrentHashMap<>();
    private final Map<String, String> mUploadKeys = new ConcurrentHashMap<>();
    private int mNextUploadId = 1;

    void register(Map<String, StandInServer.Route> routes, Accounts accounts) {
        routes.put("/index.php/api/smallauth/file_upload", c -> uploadImage(c, accounts));
        routes.put("/index.php/api/smallauth/niu_pian_distinguish", c -> recognize(c, accounts));
        routes.put("/small/subtitle/get_oss_sign", c -> ossSign(c, accounts));
        routes.put("/oss/callback", this::ossCallback);
    }

    /** Routes that depend on more than the path: OSS PUT, stored files, the upgrade JSON. */
    StandInServer.Route fallback(StandInServer.Call c) {
        String method = c.ex.getRequestMethod();
        if ("PUT".equals(method)) {
            return this::ossPut;
        }
        if ("GET".equals(method) && mFiles.containsKey(c.path)) {
            return this::serveFile;
        }
        if ("GET".equals(method) && c.path.matches("/apk/[^/]+/version\\.json")) {
            return this::upgradeJson;
        }
        return null;
    }

    // region image upload

    /** JSON body {kan_token, type, modual, imgs: base64}; answers list.dir, the path it is served at. */
    private void uploadImage(StandInServer.Call c, Accounts accounts) throws IOException {
        if (accounts.user(c) == null) return;
        String path = saveImage(c.param("imgs"));
        if (path == null) {
            c.fail(201, "图片数据错误");
            return;
        }
        JsonObject dir = new JsonObject();
        dir.addProperty("dir", path);
        c.ok(Accounts.list(dir));
    }

    /**
     * ID card and licence reading needs a remote OCR service: the image is kept and its path
     * returned, with no text read from it.
     */
    private void recognize(StandInServer.Call c, Accounts accounts) throws IOException {
        if (accounts.user(c) == null) return;
        String path = saveImage(c.param("imgs"));
        JsonObject o = new JsonObject();
        o.addProperty("code", path == null ? 201 : 200);
        o.addProperty("msg", path == null ? "图片数据错误" : "未能识别，请手动填写");
        o.addProperty("name", "");
        o.addProperty("num", "");
        o.addProperty("company", "");
        o.addProperty("path", path);
        c.sendJson(o);
    }

    private String saveImage(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        boolean png = bytes.length > 4 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
        String path = "/uploads/img/" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date())
                + "/" + StandInServer.hex(8) + (png ? ".png" : ".jpg");
        mFiles.put(path, bytes);
        return path;
    }

    private void serveFile(StandInServer.Call c) throws IOException {
        byte[] bytes = mFiles.get(c.path);
        String name = c.path.toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        // one byte range, as a file server answers it: ffmpeg seeks over HTTP to an index at the end
        c.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(c.ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && Long.parseLong(range.group(1)) < bytes.length) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? bytes.length - 1 : (int) Math.min(Long.parseLong(range.group(2)), bytes.length - 1);
            c.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            c.send(206, type, Arrays.copyOfRange(bytes, from, to + 1));
            return;
        }
        c.send(200, type, bytes);
    }

    /** A stored file by the path it is served at, or null. */
    byte[] file(String path) {
        return mFiles.get(path);
    }

    /** Stores a file the server made, to be served at the path. */
    void putFile(String path, byte[] bytes) {
        mFiles.put(path, bytes);
    }

    /** Serves a file that ffmpeg makes from the args (output last) the first time it is asked for. */
    void serveMade(StandInServer.Call c, String path, String contentType, String... args) throws IOException {
        synchronized (mMadeLock) {
            if (file(path) == null) {
                File out = File.createTempFile("standin-made", path.substring(path.lastIndexOf('.')));
                List<String> all = new ArrayList<>(List.of(args));
                all.add(out.getPath());
                if (StandInServer.ffmpeg(all.toArray(new String[0]))) {
                    putFile(path, Files.readAllBytes(out.toPath()));
                }
                out.delete();
            }
        }
        byte[] bytes = file(path);
        if (bytes == null) {
            c.send(404, "text/plain", new byte[0]);
            return;
        }
        c.send(200, contentType, bytes);
    }

    /** The OSS object key of the upload the callback numbered v_id, or null. */
    String uploadKey(String vId) {
        return mUploadKeys.get(vId);
    }

    // endregion

    // region OSS

    /** STS credentials for the caller, the bucket, its folder and the callback URL. */
    private void ossSign(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        String keyId = "STS." + StandInServer.hex(10);
        Credential cred = new Credential(StandInServer.hex(16), StandInServer.hex(24), System.currentTimeMillis() + STS_LIFE_MS, a.id);
        mCredentials.put(keyId, cred);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject m = new JsonObject();
        m.addProperty("AccessKeyId", keyId);
        m.addProperty("AccessKeySecret", cred.secret);
        m.addProperty("SecurityToken", cred.token);
        m.addProperty("Expiration", iso.format(new Date(cred.expires)));
        m.addProperty("call_back", c.base() + "/oss/callback");
        m.addProperty("path", "upload/" + a.id);
        m.addProperty("bucket_name", BUCKET);
        m.addProperty("host", OSS_HOST);
        c.ok(Accounts.list(m));
    }

    /**
     * PUT /bucket/key with "Authorization: OSS keyId:signature" and the STS token. The object is
     * stored; with an x-oss-callback header OSS then posts the callback body to the callback URL
     * and answers with that reply.
     */
    private void ossPut(StandInServer.Call c) throws IOException {
        String auth = c.ex.getRequestHeaders().getFirst("Authorization");
        String keyId = auth != null && auth.startsWith("OSS ") && auth.contains(":")
                ? auth.substring(4, auth.lastIndexOf(':')) : "";
        Credential cred = mCredentials.get(keyId);
        if (cred == null || cred.expires < System.currentTimeMillis()
                || !cred.token.equals(c.ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            ossError(c, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            return;
        }
        String[] parts = c.path.split("/", 3);
        if (parts.length < 3 || parts[2].isEmpty()) {
            ossError(c, 400, "InvalidObjectName", "The object name is empty.");
            return;
        }
        String bucket = parts[1];
        String key = parts[2];
        mFiles.put("/" + bucket + "/" + key, c.body);
        mFiles.put("/" + key, c.body);
        String etag = md5(c.body);
        StandInServer.log("OSS object " + bucket + "/" + key + " stored (" + c.body.length + " bytes)");

        c.ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        c.ex.getResponseHeaders().set("x-oss-request-id", StandInServer.hex(12));
        c.ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(c.body)));
        String callback = c.ex.getRequestHeaders().getFirst("x-oss-callback");
        if (callback == null) {
            c.send(200, "text/plain", new byte[0]);
            return;
        }
        JsonObject param = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(callback),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String body = param.get("callbackBody").getAsString()
                .replace("${bucket}", bucket).replace("${object}", key).replace("${etag}", etag)
                .replace("${size}", String.valueOf(c.body.length));
        String bodyType = param.has("callbackBodyType") ? param.get("callbackBodyType").getAsString()
                : "application/x-www-form-urlencoded";
        HttpURLConnection conn = (HttpURLConnection) new URL(param.get("callbackUrl").getAsString()).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", bodyType);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        if (status != 200) {
            ossError(c, 203, "CallbackFailed", "Response body is not valid json format.");
            return;
        }
        byte[] reply;
        try (InputStream in = conn.getInputStream()) {
            reply = StandInServer.Call.readAll(in);
        }
        c.send(200, "application/json", reply);
    }

    private void ossError(StandInServer.Call c, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + StandInServer.hex(12) + "</RequestId><HostId>" + OSS_HOST + "</HostId></Error>";
        c.answered = status + " " + code;
        c.send(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The app server's side of the OSS callback: "filename=<key>&uid=uid=<id>". Records the upload
     * and answers {code, msg, token, path, time, times, v_id, a_path}; the length comes from ffprobe.
     */
    private void ossCallback(StandInServer.Call c) throws IOException {
        String key = c.param("filename");
        byte[] bytes = mFiles.get("/" + key);
        JsonObject o = new JsonObject();
        if (bytes == null) {
            o.addProperty("code", 201);
            o.addProperty("msg", "文件不存在");
            c.sendJson(o);
            return;
        }
        long seconds = duration(bytes, key);
        int id;
        synchronized (this) {
            id = mNextUploadId++;
        }
        mUploadKeys.put(String.valueOf(id), key);
        StandInServer.log("OSS callback: upload " + id + " of user " + c.param("uid").replace("uid=", "")
                + ", " + key + ", " + seconds + " s");
        o.addProperty("code", 200);
        o.addProperty("msg", "上传成功");
        o.addProperty("token", StandInServer.hex(16));
        o.addProperty("path", key);
        o.addProperty("time", String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
        o.addProperty("times", seconds);
        o.addProperty("v_id", String.valueOf(id));
        o.addProperty("a_path", c.base() + "/" + key);
        c.sendJson(o);
    }

    /** Whole seconds of a media file by Debian's ffprobe; 0 when it can't tell. */
    private static long duration(byte[] bytes, String key) {
        File f = null;
        try {
            f = File.createTempFile("standin", key.replaceAll(".*(\\.[A-Za-z0-9]+)$", "$1"));
            Files.write(f.toPath(), bytes);
            return Math.round(StandInServer.probe(f));
        } catch (IOException e) {
            return 0;
        } finally {
            if (f != null) f.delete();
        }
    }

    // endregion

    /** The latest release is the build the app has (versionCode 16, 1.0.1): no upgrade. */
    private void upgradeJson(StandInServer.Call c) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("build", 16);
        o.addProperty("version", "1.0.1");
        o.addProperty("force", false);
        o.addProperty("quiet", false);
        o.addProperty("update_content", "当前已是最新版本");
        o.addProperty("download_url", c.base() + c.path.replace("version.json", "app.apk"));
        c.sendJson(o);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/XZ (ECMA-182 polynomial, reflected), which OSS reports as x-oss-hash-crc64ecma. */
    static long crc64(byte[] bytes) {
        long crc = -1L;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }
}
