// Stand-in server for the video MD5 tool's records (/Small/VideoEncrypt/*), not the real service.
package cn.prirenia.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each MD5 change the app reports is kept as a record (result 1 done, 0 failed), and marked saved
 * when the app saves its copy to the album. The tool needs no login.
 */
class Md5 {

    static class Record {
        final String id;
        final int result;
        boolean saved;

        Record(String id, int result) {
            this.id = id;
            this.result = result;
        }
    }

    private final List<Record> mRecords = new ArrayList<>();

    void register(Map<String, StandInServer.Route> routes, Accounts accounts, Storage storage) {
        on(routes, "/Small/VideoEncrypt/record", this::record);
        on(routes, "/Small/VideoEncrypt/save", this::save);
    }

    private void on(Map<String, StandInServer.Route> routes, String path, StandInServer.Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), call -> {
            synchronized (this) {
                route.handle(call);
            }
        });
    }

    private void record(StandInServer.Call c) throws IOException {
        String result = c.param("result");
        if (!"0".equals(result) && !"1".equals(result)) {
            c.fail(201, "参数错误");
            return;
        }
        Record r = new Record(String.valueOf(mRecords.size() + 1), Integer.parseInt(result));
        mRecords.add(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("record_id", r.id);
        c.ok(Accounts.list(m));
    }

    private void save(StandInServer.Call c) throws IOException {
        for (Record r : mRecords) {
            if (r.id.equals(c.param("record_id"))) {
                r.saved = true;
                c.ok(null);
                return;
            }
        }
        c.fail(201, "记录不存在");
    }
}
