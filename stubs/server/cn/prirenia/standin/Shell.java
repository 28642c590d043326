// Stand-in server for the app's backend: the About page's documents, and a newer release of the app (upgrade JSON and package) when one is published.
package cn.prirenia.standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The About page's documents (agreement, privacy policy, VIP agreement) as plain pages. With the
 * system property prirenia.standin.release set to "version,build[,force]" (e.g.
 * "1.0.2,17") when the server starts, that release is the latest one of the extraction app: the
 * upgrade JSON offers it and its package is served for download. Unset, Storage answers the JSON
 * with the build the app has.
 */
class Shell {

    private static final String APP_DIR = "/apk/extract/";

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        page(routes, "/docs/xy.html", "用户协议");
        page(routes, "/docs/ys.html", "隐私政策");
        page(routes, "/help/32/45.html", "会员协议");

        String release = System.getProperty("prirenia.standin.release");
        if (release == null) return;
        String[] parts = release.split(",");
        String version = parts[0].trim();
        int build = Integer.parseInt(parts[1].trim());
        boolean force = parts.length > 2 && "force".equals(parts[2].trim());
        routes.put(APP_DIR + "version.json", c -> upgradeJson(c, version, build, force));
        routes.put(APP_DIR + "app.apk", c -> c.send(200, "application/vnd.android.package-archive", pack(version, build)));
    }

    /** The About page's documents, each a plain page under its title. */
    private static void page(Map<String, StandInServer.Route> routes, String path, String title) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>文案提取 App 的" + title + "。</p></body></html>";
        routes.put(path, c -> c.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)));
    }

    private void upgradeJson(StandInServer.Call c, String version, int build, boolean force) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("build", build);
        o.addProperty("version", version);
        o.addProperty("force", force);
        o.addProperty("quiet", false);
        o.addProperty("update_content", "新版本 " + version + "（" + build + "）");
        o.addProperty("download_url", c.base() + APP_DIR + "app.apk");
        c.sendJson(o);
    }

    /** The release's package: a zip (as an APK is) naming its version and build. */
    private static byte[] pack(String version, int build) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write(("cn.prirenia.extract " + version + " build " + build + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
