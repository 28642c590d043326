/*
 * Records the subtitle upload event through MobclickAgent, with the application instance as
 * context.
 */
package cn.prirenia.tools.smartsubtitles;

import cn.prirenia.common.base.NPApplicationBase;

import com.umeng.analytics.MobclickAgent;

public class SBEventHelper {

    public static void uploadEvent() {
        MobclickAgent.onEvent(NPApplicationBase.getInstance(), "sb_event_upload");
    }

}
