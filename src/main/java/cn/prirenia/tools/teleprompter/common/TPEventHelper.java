/*
 * Sends teleprompter analytics events through Umeng's MobclickAgent. Each event carries a
 * teleprompter_style parameter holding the display name from TPTeleprompterStyle.showName.
 */
package cn.prirenia.tools.teleprompter.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共方法事件上报
 */
public class TPEventHelper {

	/**
	 * Event id tp_event_apply; a mode outside the three constants is reported under showName's
	 * fallback label.
	 */
	public static void applyEvent(Context context, @TPTeleprompterStyle.RawValue int teleprompterMode){
		Map<String, String> params = new HashMap<>();
		params.put("teleprompter_style", TPTeleprompterStyle.showName(teleprompterMode));
		MobclickAgent.onEvent(context, "tp_event_apply", params);
	}

	/**
	 * Same parameter map as applyEvent, under event id tp_event_start.
	 */
	public static void startEvent(Context context, @TPTeleprompterStyle.RawValue int teleprompterMode){
		Map<String, String> params = new HashMap<>();
		params.put("teleprompter_style", TPTeleprompterStyle.showName(teleprompterMode));
		MobclickAgent.onEvent(context, "tp_event_start", params);
	}
}
