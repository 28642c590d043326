/*
 * Fetches upgrade metadata as JSON from a configured URL, caches it for ten minutes and decides
 * whether to show an UpgradeDialog. setup must store the URL before any check, because
 * getUpgradeDataAsync builds its request from it. Both public check methods go through the lazily
 * created singleton's getUpgradeDataAsync. That method answers from the cache or queues a Volley
 * request, then passes the parsed UpgradeData, or null on error, to a Callback. The automatic
 * check stays silent on failure, while the manual check always reports its result with a toast or
 * a dialog; getNewVersionTips only reads the cache.
 */
package cn.prirenia.common.features.upgrade;

import android.app.Activity;

import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ToastUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

public class NPUpgradeManager {

    /**
     * Created on the first getInstance call; the response lambda writes sExpireTime through this
     * reference.
     */
    private static NPUpgradeManager instance;

    private String mUpgradeUrl;
    /**
     * Last parsed response, shared by every caller and read by getNewVersionTips; treated as fresh
     * only while the clock is before sExpireTime.
     */
    private UpgradeData sUpgradeData;
    /**
     * Epoch milliseconds; starting at 0 it is already past, so the first call always fetches.
     */
    private long sExpireTime = 0;
    /**
     * Built from the application context on the first fetch and reused afterwards, so the queue
     * does not hold on to the Activity passed in.
     */
    private RequestQueue mQueue;
    public static NPUpgradeManager getInstance() {
        if (instance == null) {
            instance = new NPUpgradeManager();
        }
        return instance;
    }

    public void setup(String upgradeUrl) {
        mUpgradeUrl = upgradeUrl;
    }

    private void getUpgradeDataAsync(Activity activity, Callback callback) {
        // A fresh cache answers synchronously on the caller's thread; a failed fetch never clears
        // sUpgradeData, so a stale value stays readable by getNewVersionTips.
        if (sUpgradeData != null && System.currentTimeMillis() < sExpireTime) {
            callback.onGetUpgradeData(sUpgradeData);
            return;
        }

        JsonObjectRequest req1 = new JsonObjectRequest(NPApiService.standin(mUpgradeUrl), response -> {
            String version_jsonstring = response.toString();
            Logger.d("new version data is:" + version_jsonstring);

            // Expiry is counted from when the response arrives: 10 * 60 * 1000 = 600000 ms, so a
            // reply at t=1000000 is reused until t=1600000.
            instance.sExpireTime = System.currentTimeMillis() + 10 * 60 * 1000;
            sUpgradeData = new Gson().fromJson(version_jsonstring, UpgradeData.class);
            callback.onGetUpgradeData(sUpgradeData);

        }, error -> {
            Logger.w("NPRemoteConfigs2 async failed!! : " + error.getLocalizedMessage());
            // Null stands for a failed check in both handlers.
            callback.onGetUpgradeData(null);
        });

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        mQueue.add(req1);
    }

    public static void checkNewVersionAsync(Activity activity) {
        getInstance().getUpgradeDataAsync(activity, new Callback() {
            @Override
            public void onGetUpgradeData(UpgradeData upgradeData) {
                handleNewVersion(activity, upgradeData);
            }
        });
    }

    public static void checkNewVersionManual(Activity activity) {
        getInstance().getUpgradeDataAsync(activity, upgradeData -> handleNewVersionV2(activity, upgradeData));
    }

    /**
     * Quiet upgrades never show a dialog. The shown build is recorded after the dialog opens, so a
     * later check for the same build returns early unless the upgrade is forced.
     */
    private static void handleNewVersion(Activity activity, UpgradeData upgradeData) {
        if (upgradeData == null) {
            Logger.d("版本检测失败，UpgradeData = null");
            return;
        }

        if (upgradeData.isNeedUpgrade()) {
            if (upgradeData.isQuiet()) return;
            boolean forceUpdate = upgradeData.isForceUpgrade();
            int lastShowBuild = UserDefaults.intValue("lastShowBuild");
            if (lastShowBuild == upgradeData.getBuild() && !forceUpdate) {
                Logger.d("版本更新：更新提示框只展示一次");
                return;
            }
            // Checked after the early exits so that lastShowBuild is only written when a dialog is
            // actually shown.
            if (activity == null || activity.isFinishing()) return;

            UpgradeDialog dialog = new UpgradeDialog(activity, upgradeData);
            dialog.show();

            UserDefaults.put("lastShowBuild", upgradeData.getBuild());
        } else {
            Logger.d("当前已是最新版本");
        }
    }

    /**
     * Unlike handleNewVersion, this ignores the quiet flag and lastShowBuild and never records the
     * shown build, so a manual check can show the same dialog again.
     */
    private static void handleNewVersionV2(Activity activity, UpgradeData upgradeData) {
        if (activity == null || activity.isFinishing()) return;

        if (upgradeData == null) {
            Logger.d("版本检测失败，UpgradeData = null");
            ToastUtils.toast("版本更新检测失败，请稍后再试");
            return;
        }

        if (upgradeData.isNeedUpgrade()) {
            UpgradeDialog dialog = new UpgradeDialog(activity, upgradeData);
            dialog.show();
        } else {
            Logger.d("当前已是最新版本");
            ToastUtils.toast("当前已是最新版本");
        }
    }

    /**
     * Reads only the cached data and ignores expiry, so before any successful fetch it returns the
     * up-to-date text.
     */
    public static String getNewVersionTips() {
        UpgradeData data = instance.sUpgradeData;
        if (data == null) {
            return "当前已是最新版本";
        }

        if (data.isNeedUpgrade()) {
            return "发现新版本 " + data.getVersion();
        }
        return "当前已是最新版本";
    }

    private interface Callback {
        void onGetUpgradeData(UpgradeData upgradeData);
    }
}
