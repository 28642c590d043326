package cn.prirenia.tools.md5;

import cn.prirenia.common.network.NPHttpUtil;
import cn.prirenia.uikit.utils.StringUtils;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class MD5Event {

    /**
     * 记录md5处理事件
     *
     * @param success 处理结果，true 成功，false 失败
     */
    public static void callEvent(boolean success, Result result) {
        // Sends "1" for success and "0" for failure. With a null result the reply is never read; a
        // null json reports a null record id.
        Map<String, Object> map = new HashMap<>();
        map.put("result", success ? "1" : "0");
        new NPHttpUtil().www().post("/Small/VideoEncrypt/record", map, new NPHttpUtil.Handler() {
            @Override
            public void onResult(JsonObject json) {
                String recordId = null;
                if (json != null && result != null) {
                    recordId = json.getAsJsonObject("data").get("record_id").getAsString();
                    result.onGetRecord(recordId);
                } else if (result != null) {
                    result.onGetRecord(null);
                }
            }
        });
    }

    /**
     * 记录用户保存事件
     *
     * @param recordId 记录标识
     */
    public static void saveEvent(String recordId) {
        // A blank id sends nothing. The null handler means the reply is ignored, and unlike
        // callEvent this request does not go through www().
        if (StringUtils.isBlank(recordId)) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("record_id", recordId);
        new NPHttpUtil().post("/Small/VideoEncrypt/save", map, null);
    }

    public interface Result {

        /**
         * 事件记录标识，失败为 null
         * @param recordId 记录标识
         */
        void onGetRecord(String recordId);
    }
}
