// Stand-in server for video translate (/Small/VideoTranslate/*): languages and the task list, not the real service.
package cn.prirenia.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The languages a video can be translated from and to, and each user's translate tasks, newest
 * first.
 */
class VideoTranslate {

    private static final String[] LANGUAGES = {"中文", "英语", "日语", "韩语", "法语", "德语", "西班牙语", "俄语"};

    private final Map<Integer, List<Map<String, Object>>> mOrders = new HashMap<>();

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        on(routes, "/Small/VideoTranslate/get_langue", this::languages);
        on(routes, "/Small/VideoTranslate/order_list", c -> orders(c, accounts));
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

    private void orders(StandInServer.Call c, Accounts accounts) throws IOException {
        Accounts.Account a = accounts.user(c);
        if (a == null) return;
        StandInServer.page(c, mOrders.getOrDefault(a.id, new ArrayList<>()), 20);
    }
}
