/*
 * Holds one process-wide ISdkConfig and exposes its SDK keys through static getters. setup must
 * run before the getters that read the stored config, because they call it directly and would
 * throw NullPointerException. The nested Wechat class records in UserDefaults whether the pending
 * WeChat action is a login or a share, so UserDefaults must be initialised first.
 */
package cn.prirenia.common.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 配置各种 SDK 相关 Key 等
 * 先使用 setup 初始化
 * 之后都使用各种静态方法获取
 */
public class NPSdkConfig {

    public static final String NOTIFICATION_WX_AUTH = "NOTIFICATION_WX_AUTH";

    private static ISdkConfig mSdkConfig;

    /**
     * Once a non-null config is stored, later calls are ignored, so the config cannot be replaced
     * at runtime.
     */
    public static void setup(ISdkConfig config) {
        if (mSdkConfig == null) {
            mSdkConfig = config;
        }
    }

    public static ISdkConfig config() {
        return mSdkConfig;
    }

    public static NPAppSource appSource() {
        return mSdkConfig.appSource();
    }

    public static boolean isExtractApp() {
        return appSource() == NPAppSource.EXTRACTION;
    }

    public static String um_app_key() {
        return mSdkConfig.um_app_key();
    }

    public static String um_message_secret() {
        return mSdkConfig.um_message_secret();
    }

    public static String wx_app_id() {
        return mSdkConfig.wx_app_id();
    }

    public static int wx_app_source() {
        // Unlike the other getters, this one returns 0 when setup has not stored a config instead
        // of throwing.
        return mSdkConfig == null ? 0 : mSdkConfig.wx_app_source();
    }


    public static String wx_app_secret() {
        return mSdkConfig.wx_app_secret();
    }


    public static class Wechat {
        private static final String KEY_WX_TYPE = "wx_type";

        public static final int WX_LOGIN = 0;
        public static final int WX_SHARE = 1;

        @IntDef({WX_LOGIN,WX_SHARE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface WxType {
        }

        public static void setWxType(@WxType int type) {
            UserDefaults.put(KEY_WX_TYPE,type);
        }

        /**
         * Returns 0, which is WX_LOGIN, when no type was ever stored, because intValue defaults to
         * 0.
         */
        public static int getWxType() {
            return UserDefaults.intValue(KEY_WX_TYPE);
        }
    }


}
