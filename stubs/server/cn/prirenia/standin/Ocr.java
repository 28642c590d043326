// Stand-in server for the app's backend: picture to text, handed on to Debian's tesseract-ocr (else a plain description of the image).
package cn.prirenia.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * GET /Small/PictureToText/get_text?img=<OSS object key>&type=1 (print) | 2 (handwriting). The
 * object uploaded to the stand-in's OSS is read back from this server and recognised by
 * tesseract, one answer row a line. Without tesseract the answer describes the image.
 */
class Ocr {

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        routes.put("/small/picturetotext/get_text", c -> getText(c, accounts));
    }

    /** Simplified Chinese and English where tesseract has both. */
    static String languages() {
        String langs = Extraction.Media.run(new byte[0], "", null, "tesseract", "--list-langs");
        return langs.contains("chi_sim") ? "chi_sim+eng" : "eng";
    }

    private void getText(StandInServer.Call c, Accounts accounts) throws IOException {
        if (accounts.user(c) == null) return;
        String key = c.param("img").replaceFirst("^/", "");
        byte[] bytes = key.isEmpty() ? null : Extraction.fetch(c.base() + "/" + key);
        if (bytes == null) {
            c.fail(201, "图片不存在");
            return;
        }
        // Handwriting is one block of text (page mode 6) rather than a laid-out page.
        String text = Extraction.Media.run(bytes, key, null, "tesseract", "%in", "stdout", "-l", languages(),
                "--psm", c.intParam("type", 1) == 2 ? "6" : "3");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!text.isEmpty()) {
            for (String line : text.split("\n")) {
                if (!line.isBlank()) rows.add(words(line.trim()));
            }
        } else {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                c.fail(201, "无法识别的图片格式");
                return;
            }
            rows.add(words(String.format(Locale.ROOT, "图片 %d×%d，未识别到文字", image.getWidth(), image.getHeight())));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", rows);
        c.ok(m);
    }

    private static Map<String, Object> words(String line) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("words", line);
        return m;
    }
}
