// Stand-in server for the app's backend: teleprompter scripts, their use, the speech-service sign and the (never granted) VIP.
package cn.prirenia.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Scripts per account, newest first. Using a script (floating window, recording, speech following)
 * is a VIP service: nobody is VIP here, so each account has a few free uses a day, after which the
 * server answers 202 (VIP needed).
 */
class Teleprompter {

    static final int FREE_USES_PER_DAY = 3;

    private final Map<Integer, List<Map<String, Object>>> mScripts = new LinkedHashMap<>();
    private final Map<String, Integer> mUses = new LinkedHashMap<>();
    private int mNextId = 1;

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        on(routes, "/Small/Teleprompter/teleprompter_list", c -> list(c, accounts));
        on(routes, "/Small/Teleprompter/teleprompter_edit", c -> edit(c, accounts));
        on(routes, "/Small/Teleprompter/teleprompter_del", c -> delete(c, accounts));
        on(routes, "/Small/Teleprompter/check_ai_enable", c -> use(c, accounts, "ai"));
        on(routes, "/Small/Teleprompter/teleprompter_apply", c -> use(c, accounts, "apply"));
        on(routes, "/Small/Teleprompter/app_get_sign", c -> sign(c, accounts));
        on(routes, "/Small/Teleprompter/user_vip_info", accounts::vipInfo);
        on(routes, "/Small/Teleprompter/get_package", this::packages);
    }

    private void on(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), call -> {
            synchronized (this) {
                route.handle(call);
            }
        });
    }

    private List<Map<String, Object>> scripts(int uid) {
        return mScripts.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private Map<String, Object> find(int uid, String id) {
        for (Map<String, Object> s : scripts(uid)) {
            if (s.get("id").equals(id)) return s;
        }
        return null;
    }

    private void list(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        c.params.put("p", c.param("page"));
        StandInServer.page(c, scripts(a.id), 20);
    }

    /** With an id the script is changed, without one it is added. */
    private void edit(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        if (c.param("title").isEmpty() || c.param("content").isEmpty()) {
            c.fail(201, "请输入标题和内容");
            return;
        }
        Map<String, Object> s;
        if (c.param("id").isEmpty()) {
            s = new LinkedHashMap<>();
            s.put("id", String.valueOf(mNextId++));
            scripts(a.id).add(0, s);
        } else {
            s = find(a.id, c.param("id"));
            if (s == null) {
                c.fail(201, "台本不存在");
                return;
            }
        }
        s.put("title", c.param("title"));
        s.put("content", c.params.get("content"));
        s.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        c.ok(new JsonObject());
    }

    private void delete(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        Map<String, Object> s = find(a.id, c.param("id"));
        if (s == null) {
            c.fail(201, "台本不存在");
            return;
        }
        scripts(a.id).remove(s);
        c.ok(new JsonObject());
    }

    /** One use of one of the caller's scripts: free a few times a day, then VIP needed (202). */
    private void use(StandInServer.Call c, Accounts accounts, String kind) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        if (find(a.id, c.param("id")) == null) {
            c.fail(201, "台本不存在");
            return;
        }
        String key = a.id + "/" + kind + "/" + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        int used = mUses.getOrDefault(key, 0);
        if (used >= FREE_USES_PER_DAY) {
            c.fail(202, "今日免费次数已用完，需要开通会员才能继续使用");
            return;
        }
        mUses.put(key, used + 1);
        c.ok(new JsonObject());
    }

    /**
     * The speech service's app key and token. The app strips two filler characters from each end
     * and two after the seventh, so each value is sent with those fillers around it.
     */
    private void sign(StandInServer.Call c, Accounts accounts) throws IOException {
        if (accounts.user(c) == null) return;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("apk", padded(StandInServer.hex(8)));
        m.put("token", padded(StandInServer.hex(16)));
        c.ok(Accounts.list(m));
    }

    private String padded(String value) {
        return StandInServer.hex(1) + value.substring(0, 7) + StandInServer.hex(1) + value.substring(7) + StandInServer.hex(1);
    }

    private void packages(StandInServer.Call c) throws IOException {
        c.ok(Accounts.list(Accounts.products("提词器", 1)));
    }
}
