// Stand-in server for the three web tools (title recommendation, content check, smart rewrite): plain HTML pages, not the real service.
package cn.prirenia.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each page needs the kan_token the app appends, and answers its own form: titles made from the
 * topic, the listed words found in a text, and a text with common words swapped for their
 * synonyms. The writing that a remote AI service would do is done by these plain rules.
 */
class WebTools {

    private static final String[] TITLE_FORMS = {
            "关于%s，你一定要知道的5件事", "%s：从入门到精通", "为什么大家都在聊%s？", "一分钟看懂%s", "%s的正确打开方式"};
    private static final String[] CENSORED = {
            "最好", "最佳", "第一", "顶级", "国家级", "绝对", "100%", "万能", "永久", "独家", "首选", "特效", "根治", "无副作用"};
    private static final Map<String, String> SYNONYMS = new LinkedHashMap<>();

    static {
        SYNONYMS.put("非常", "十分");
        SYNONYMS.put("很多", "许多");
        SYNONYMS.put("喜欢", "喜爱");
        SYNONYMS.put("重要", "关键");
        SYNONYMS.put("快速", "迅速");
        SYNONYMS.put("方法", "办法");
        SYNONYMS.put("觉得", "认为");
        SYNONYMS.put("开始", "着手");
        SYNONYMS.put("美丽", "漂亮");
        SYNONYMS.put("简单", "容易");
    }

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        routes.put("/small/titlerecommendation/index", c -> titles(c, accounts));
        routes.put("/small/contentcensor/index", c -> censor(c, accounts));
        routes.put("/ai_rewrite.html", c -> rewrite(c, accounts));
    }

    private void titles(StandInServer.Call c, Accounts accounts) throws IOException {
        if (accounts.user(c) == null) return;
        String topic = c.param("topic");
        StringBuilder out = new StringBuilder();
        if (!topic.isEmpty()) {
            out.append("<ol>");
            for (String form : TITLE_FORMS) {
                out.append("<li>").append(escape(String.format(Locale.ROOT, form, topic))).append("</li>");
            }
            out.append("</ol>");
        }
        page(c, "标题推荐", "topic", "输入视频主题", topic, "推荐标题", out.toString());
    }

    private void censor(StandInServer.Call c, Accounts accounts) throws IOException {
        if (accounts.user(c) == null) return;
        String content = c.param("content");
        StringBuilder out = new StringBuilder();
        if (!content.isEmpty()) {
            List<String> found = new ArrayList<>();
            for (String word : CENSORED) {
                if (content.contains(word)) found.add(word);
            }
            out.append(found.isEmpty() ? "<p>未发现违禁词</p>"
                    : "<p>发现违禁词 " + found.size() + " 个：" + escape(String.join("、", found)) + "</p>");
        }
        page(c, "违禁词检测", "content", "粘贴需要检测的文案", content, "开始检测", out.toString());
    }

    private void rewrite(StandInServer.Call c, Accounts accounts) throws IOException {
        if (accounts.user(c) == null) return;
        String content = c.param("content");
        StringBuilder out = new StringBuilder();
        if (!content.isEmpty()) {
            String text = content;
            for (Map.Entry<String, String> e : SYNONYMS.entrySet()) {
                text = text.replace(e.getKey(), e.getValue());
            }
            out.append("<p>").append(escape(text)).append("</p>");
        }
        page(c, "智能重写", "content", "粘贴需要重写的文案", content, "开始重写", out.toString());
    }

    /** The tool's page: a form posting back to itself with the token, and the result below it. */
    private void page(StandInServer.Call c, String title, String field, String hint, String value, String button,
                      String result) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><form method=\"get\" action=\"" + c.path + "\">"
                + "<input type=\"hidden\" name=\"kan_token\" value=\"" + escape(c.token()) + "\">"
                + "<textarea name=\"" + field + "\" placeholder=\"" + hint + "\">" + escape(value) + "</textarea>"
                + "<button type=\"submit\">" + button + "</button></form>"
                + "<div id=\"result\">" + result + "</div></body></html>";
        c.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
