// Stand-in server for the triptych cover tool: its records (/Small/SanlianCover/*) and the font CDN (/font/*), not the real service.
package cn.prirenia.standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A record is made when a user opens the generator and marked with each export (save_type 0
 * videos, 1 posters). The CDN lists the template fonts; each font file is served from a font this
 * machine has (Debian's DejaVu), under the name the app asks for, with a preview image of the
 * name written in that font.
 */
class Triptych {

    private static final String[][] FONTS = {
            {"酷黑体", "kuheiti.ttf"}, {"男神体", "nanshenti.otf"}, {"小薇体", "xiaoweiti.otf"},
            {"普惠体", "alibaba-puhuiti-heavy.ttf"}, {"宋体粗", "sc-songti-bold.otf"}, {"快乐体", "kuaileti.ttf"}};
    private static final File FONT_FILE = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf");

    static class Record {
        final String id;
        final int userId;
        final List<String> saves = new ArrayList<>();

        Record(String id, int userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private final List<Record> mRecords = new ArrayList<>();

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        on(routes, "/Small/SanlianCover/append_record", c -> appendRecord(c, accounts));
        on(routes, "/Small/SanlianCover/local_save", c -> localSave(c, accounts));
        routes.put("/font/font_config.json", this::fontConfig);
        for (String[] font : FONTS) {
            routes.put("/font/" + font[1], this::fontFile);
            routes.put("/font/preview/" + regularName(font[1]) + ".png", this::fontPreview);
        }
    }

    private void on(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), call -> {
            synchronized (this) {
                route.handle(call);
            }
        });
    }

    private void appendRecord(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        Record r = new Record(String.valueOf(mRecords.size() + 1), a.id);
        mRecords.add(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("record_id", r.id);
        c.ok(Accounts.list(m));
    }

    private void localSave(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        String type = c.param("save_type");
        for (Record r : mRecords) {
            if (r.id.equals(c.param("record_id")) && r.userId == a.id && ("0".equals(type) || "1".equals(type))) {
                r.saves.add(type);
                StandInServer.log("triptych record " + r.id + " saved " + ("0".equals(type) ? "videos" : "posters"));
                c.ok(null);
                return;
            }
        }
        c.fail(201, "记录不存在");
    }

    /** Raw JSON, no envelope: {fonts: [{fontTitle, fileName, fileUrl, previewUrl, regularName}]}. */
    private void fontConfig(StandInServer.Call c) throws IOException {
        List<Map<String, Object>> fonts = new ArrayList<>();
        for (String[] font : FONTS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fontTitle", font[0]);
            m.put("fileName", font[1]);
            m.put("fileUrl", c.base() + "/font/" + font[1]);
            m.put("previewUrl", c.base() + "/font/preview/" + regularName(font[1]) + ".png");
            m.put("regularName", regularName(font[1]));
            fonts.add(m);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("fonts", fonts);
        c.sendJson(o);
    }

    private static String regularName(String fileName) {
        return fileName.replaceFirst("\\.[a-z]+$", "");
    }

    /** The font's name in white, written in the served font on a transparent strip. */
    private void fontPreview(StandInServer.Call c) throws IOException {
        String name = c.path.substring(c.path.lastIndexOf('/') + 1).replace(".png", "");
        Font font;
        try {
            font = Font.createFont(Font.TRUETYPE_FONT, FONT_FILE).deriveFont(36f);
        } catch (FontFormatException e) {
            throw new IOException(e);
        }
        int width = (int) font.getStringBounds(name, new FontRenderContext(null, true, true)).getWidth() + 16;
        BufferedImage image = new BufferedImage(width, 60, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.drawString(name, 8, 44);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        c.send(200, "image/png", out.toByteArray());
    }

    private void fontFile(StandInServer.Call c) throws IOException {
        if (!FONT_FILE.isFile()) {
            c.send(404, "text/plain; charset=utf-8", "font not installed".getBytes());
            return;
        }
        c.send(200, "font/ttf", Files.readAllBytes(FONT_FILE.toPath()));
    }
}
