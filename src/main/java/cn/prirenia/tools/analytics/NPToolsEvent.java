/*
 * Reports tool-usage events to Umeng analytics: each static method fills a small attribute map and
 * sends it through MobclickAgent under a fixed event id, using the application instance as
 * context.
 */
package cn.prirenia.tools.analytics;

import cn.prirenia.common.base.NPApplicationBase;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NPToolsEvent {
    /**
     * The source attribute takes the album label when from_album is true, otherwise the link
     * label.
     */
    public static void onCWExtractEvent(boolean from_album) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", from_album ? "相册" : "链接");
        MobclickAgent.onEventObject(NPApplicationBase.getInstance(), "creation_event_copywriting_extract", map);
    }

    /**
     * Sends a String map through onEvent, whereas the extract events send Object maps through
     * onEventObject; action is recorded as given.
     */
    public static void onCWResultActionEvent(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("cw_result_action", action);
        MobclickAgent.onEvent(NPApplicationBase.getInstance(), "creation_event_cw_result_action", map);
    }

    public static void onOcrExtractEvent(boolean from_album, boolean handwriting) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", from_album ? "相册" : "拍照");
        map.put("font", handwriting ? "手写字体" : "通用字体");
        MobclickAgent.onEventObject(NPApplicationBase.getInstance(), "creation_event_ocr_extract", map);
    }

    public static void onOcrResultActionEvent(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("ocr_result_action", action);
        MobclickAgent.onEvent(NPApplicationBase.getInstance(), "creation_event_ocr_result_action", map);
    }

    /**
     * Sends an empty map, so only the event id is recorded.
     */
    public static void dewateringEvent() {
        HashMap<String, Object> map = new HashMap<>();
        MobclickAgent.onEventObject(NPApplicationBase.getInstance(), "dewatering_event_click", map);
    }

    public static void uploadEvent() {
        HashMap<String, Object> map = new HashMap<>();
        MobclickAgent.onEventObject(NPApplicationBase.getInstance(), "smartsubtitles_event_upload", map);
    }
}
