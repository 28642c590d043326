/*
 * Supplies the third-party SDK keys and IDs, the upgrade URL and the app source. Implementers must
 * provide every value except the two messaging keys, which default to empty strings, and appSource
 * must never be null.
 */
package cn.prirenia.common.data;

import androidx.annotation.NonNull;

public interface ISdkConfig {

    String mi_id();

    String mi_key();

    String oppo_app_key();

    String oppo_app_secret();

    String qq_app_id();

    String qq_app_secret();

    String um_app_key();

    default String um_message_secret() {
        return "";
    }

    default String um_verify_key() {
        return "";
    }

    String um_master_key();

    String wx_app_id();

    String wx_app_secret();

    String weibo_app_key();

    String weibo_app_secret();

    int wx_app_source();

    String upgradeUrl();

    @NonNull
    NPAppSource appSource();

}
