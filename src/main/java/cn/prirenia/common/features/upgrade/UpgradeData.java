package cn.prirenia.common.features.upgrade;

import cn.prirenia.common.model.NPModel;
import cn.prirenia.common.network.NPApiService;

/**
 * The upgrade JSON (not enveloped): {"version":"1.0.2","build":17,"update_content":"...",
 * "download_url":"https://.../app.apk","force":false,"quiet":false}.
 */
public class UpgradeData extends NPModel {

    public String version;

    public int build;

    public String update_content;

    public String download_url;

    public boolean force;

    public boolean quiet;

    /**
     * Needed when the published build is newer than the installed one (the version code that
     * NPApiService.setup read from the package).
     */
    public boolean isNeedUpgrade() {
        return build > NPApiService.getOption().getVersionCode();
    }

    /**
     * A quiet upgrade is never offered by the automatic check.
     */
    public boolean isQuiet() {
        return quiet;
    }

    public boolean isForceUpgrade() {
        return force;
    }

    public int getBuild() {
        return build;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdateContent() {
        return update_content;
    }

    public String getDownloadUrl() {
        return download_url;
    }
}
