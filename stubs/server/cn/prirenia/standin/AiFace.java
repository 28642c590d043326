// Stand-in server for the app's backend: AI face templates, face videos made with Debian's ffmpeg, their tasks, VIP products and unpaid pre-orders.
package cn.prirenia.standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Template videos and covers are made by ffmpeg when first fetched. A face video can't be made
 * without the remote AI service: the uploaded face is laid over the template video instead. VIP
 * templates need VIP (202, never granted); a free template may be used once a day (203 after).
 */
class AiFace {

    private static final String[][] CATEGORIES = {{"1", "热门"}, {"2", "古风"}, {"3", "免费专区"}};
    private static final String[] COLORS = {"firebrick", "chocolate", "olive", "green", "teal", "navy", "purple", "mediumvioletred", "dimgray"};

    private final Map<String, Integer> mHits = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> mTasks = new LinkedHashMap<>();
    private final Map<String, String> mFreeUse = new LinkedHashMap<>();
    private int mNextTaskId = 1;

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        on(routes, "/Small/FaceChange/get_cate", this::categories);
        on(routes, "/Small/FaceChange/get_data", this::templates);
        on(routes, "/Small/FaceChange/add_hits", this::addHits);
        on(routes, "/Small/FaceChange/user_vip_info", accounts::vipInfo);
        on(routes, "/Small/FaceChange/get_package", c -> c.ok(Accounts.list(Accounts.products("AI换脸", 2))));
        on(routes, "/Small/FaceChange/pre_order", c -> preOrder(c, accounts));
        on(routes, "/Small/FaceChange/make_face_change_v2", c -> make(c, accounts, storage));
        on(routes, "/Small/FaceChange/make_face_change", c -> make(c, accounts, storage));
        on(routes, "/Small/FaceChange/check_result", c -> checkResult(c, accounts));
        on(routes, "/Small/FaceChange/my_order_list", c -> tasks(c, accounts));
        for (int i = 0; i < CATEGORIES.length * 3; i++) {
            String id = String.valueOf(i + 1);
            routes.put("/aiface/template/" + id + ".mp4", c -> storage.serveMade(c, "/aiface/template/" + id + ".mp4", "video/mp4",
                    "-f", "lavfi", "-i", "color=c=" + color(id) + ":s=240x320:d=2", "-pix_fmt", "yuv420p"));
            routes.put("/aiface/template/" + id + ".jpg", c -> storage.serveMade(c, "/aiface/template/" + id + ".jpg", "image/jpeg",
                    "-f", "lavfi", "-i", "color=c=" + color(id) + ":s=240x320", "-frames:v", "1"));
        }
    }

    private void on(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), call -> {
            synchronized (this) {
                route.handle(call);
            }
        });
    }

    private static String color(String templateId) {
        return COLORS[Integer.parseInt(templateId) % COLORS.length];
    }

    /** Three templates per category; those of the free category are free, the others VIP. */
    private static boolean isVip(String templateId) {
        int i;
        try {
            i = Integer.parseInt(templateId) - 1;
        } catch (NumberFormatException e) {
            return true;
        }
        return i / 3 != CATEGORIES.length - 1;
    }

    private static boolean exists(String templateId) {
        try {
            int i = Integer.parseInt(templateId);
            return i >= 1 && i <= CATEGORIES.length * 3;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void categories(StandInServer.Call c) throws IOException {
        List<Object> list = new ArrayList<>();
        for (String[] cat : CATEGORIES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", cat[0]);
            m.put("name", cat[1]);
            list.add(m);
        }
        c.ok(Accounts.list(list));
    }

    private void templates(StandInServer.Call c) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        int cat = c.intParam("c", 0);
        for (int i = 0; i < 3 && cat >= 1 && cat <= CATEGORIES.length; i++) {
            String id = String.valueOf((cat - 1) * 3 + i + 1);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("is_vip", isVip(id) ? "2" : "1");
            m.put("cover", c.base() + "/aiface/template/" + id + ".jpg");
            m.put("video_path", c.base() + "/aiface/template/" + id + ".mp4");
            m.put("hits", String.valueOf(mHits.getOrDefault(id, 0)));
            rows.add(m);
        }
        StandInServer.page(c, rows, 30);
    }

    private void addHits(StandInServer.Call c) throws IOException {
        if (exists(c.param("id"))) {
            mHits.merge(c.param("id"), 1, Integer::sum);
        }
        c.ok(new JsonObject());
    }

    /**
     * A VIP order (shared by every tool's VIP page). Nothing pays here: the balance is refused, and
     * the Alipay and WeChat orders are handed out but never paid, so no VIP is granted.
     */
    private void preOrder(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        if (c.param("id").isEmpty()) {
            c.fail(201, "请选择套餐");
            return;
        }
        String orderNo = "PO" + System.currentTimeMillis() + a.id;
        Map<String, Object> m = new LinkedHashMap<>();
        switch (c.intParam("pay_type", 0)) {
            case 1:
                m.put("sing", "out_trade_no=" + orderNo + "&product_id=" + c.param("id")
                        + "&product_type=" + c.param("product_type") + "&user_id=" + a.id);
                break;
            case 2:
                m.put("appid", "wx" + Long.toHexString(a.id * 7919L));
                m.put("partnerid", "1900000109");
                m.put("prepayid", "wx" + orderNo);
                m.put("noncestr", Long.toHexString(System.nanoTime()));
                m.put("timestamp", System.currentTimeMillis() / 1000);
                m.put("package", "Sign=WXPay");
                m.put("sign", Integer.toHexString(orderNo.hashCode()).toUpperCase(Locale.ROOT));
                break;
            default:
                c.fail(201, "余额不足");
                return;
        }
        StandInServer.log("pre-order " + orderNo + " (unpaid) for user " + a.id + ", product " + c.param("id"));
        c.ok(Accounts.list(m));
    }

    private void make(StandInServer.Call c, Accounts accounts, Storage storage) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        String templateId = c.param("id");
        byte[] face = storage.file("/" + c.param("img"));
        if (!exists(templateId) || face == null) {
            c.fail(201, "模板或头像不存在");
            return;
        }
        if (isVip(templateId)) {
            c.fail(202, "该模板为会员专属，开通会员后即可使用");
            return;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        if (today.equals(mFreeUse.get(String.valueOf(a.id)))) {
            c.fail(203, "免费模板每天仅限体验一次，请明天再来");
            return;
        }
        mFreeUse.put(String.valueOf(a.id), today);
        int id = mNextTaskId++;
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", String.valueOf(id));
        t.put("title", "AI换脸-" + templateId);
        t.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        t.put("status", "1");
        t.put("result_path", "");
        mTasks.computeIfAbsent(a.id, k -> new ArrayList<>()).add(0, t);
        String base = c.base();
        new Thread(() -> render(t, templateId, face, storage, base), "standin-aiface").start();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("v_id", String.valueOf(id));
        c.ok(Accounts.list(m));
    }

    /** Lays the face over the middle of the template video; the task is done (2) or failed (3). */
    private void render(Map<String, Object> task, String templateId, byte[] face, Storage storage, String base) {
        byte[] result = null;
        File in = null;
        File out = null;
        try {
            in = File.createTempFile("standin-face", ".png");
            out = File.createTempFile("standin-face", ".mp4");
            Files.write(in.toPath(), face);
            if (StandInServer.ffmpeg("-f", "lavfi", "-i", "color=c=" + color(templateId) + ":s=240x320:d=2", "-i", in.getPath(),
                    "-filter_complex", "[1:v]scale=120:120[f];[0:v][f]overlay=60:100", "-pix_fmt", "yuv420p", out.getPath())) {
                result = Files.readAllBytes(out.toPath());
            }
        } catch (IOException e) {
            StandInServer.log("aiface: " + e);
        } finally {
            if (in != null) in.delete();
            if (out != null) out.delete();
        }
        synchronized (this) {
            if (result != null) {
                String path = "/uploads/aiface/" + task.get("id") + ".mp4";
                storage.putFile(path, result);
                task.put("result_path", base + path);
                task.put("status", "2");
            } else {
                task.put("status", "3");
            }
        }
    }

    private Map<String, Object> task(int uid, String id) {
        for (Map<String, Object> t : mTasks.getOrDefault(uid, new ArrayList<>())) {
            if (t.get("id").equals(id)) return t;
        }
        return null;
    }

    private void checkResult(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        Map<String, Object> t = task(a.id, c.param("v_id"));
        if (t == null) {
            c.fail(201, "任务不存在");
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", t.get("status"));
        m.put("result_path", t.get("result_path"));
        c.ok(Accounts.list(m));
    }

    private void tasks(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        StandInServer.page(c, mTasks.getOrDefault(a.id, new ArrayList<>()), 30);
    }
}
