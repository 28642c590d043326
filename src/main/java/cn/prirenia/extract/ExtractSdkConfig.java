package cn.prirenia.extract;

import androidx.annotation.NonNull;

import cn.prirenia.common.data.ISdkConfig;
import cn.prirenia.common.data.NPAppSource;

/**
 * SDK keys and identifiers of the extraction app. No real keys are shipped: every id is a plain
 * placeholder, so the SDKs run their own flow without reaching a vendor account.
 */
public class ExtractSdkConfig implements ISdkConfig {

    @Override
    public String mi_id() {
        return "MI_APP_ID";
    }

    @Override
    public String mi_key() {
        return "MI_APP_KEY";
    }

    @Override
    public String oppo_app_key() {
        return "OPPO_APP_KEY";
    }

    @Override
    public String oppo_app_secret() {
        return "OPPO_APP_SECRET";
    }

    @Override
    public String qq_app_id() {
        return "QQ_APP_ID";
    }

    @Override
    public String qq_app_secret() {
        return "QQ_APP_SECRET";
    }

    @Override
    public String um_app_key() {
        return "UM_APP_KEY";
    }

    @Override
    public String um_master_key() {
        return "UM_MASTER_KEY";
    }

    @Override
    public String wx_app_id() {
        return "wx0000000000000000";
    }

    @Override
    public String wx_app_secret() {
        return "WX_APP_SECRET";
    }

    @Override
    public String weibo_app_key() {
        return "WEIBO_APP_KEY";
    }

    @Override
    public String weibo_app_secret() {
        return "WEIBO_APP_SECRET";
    }

    /**
     * Tells the server which app's WeChat account a login code or a pay order belongs to.
     */
    @Override
    public int wx_app_source() {
        return appSource().value;
    }

    @Override
    public String upgradeUrl() {
        return "https://www.videoapp.example/apk/extract/version.json";
    }

    @NonNull
    @Override
    public NPAppSource appSource() {
        return NPAppSource.EXTRACTION;
    }
}
