/*
 * Holds the settings NPApiService reads when it builds clients and stamps request headers: the log
 * switch, version code, device ID and User-Agent. Setters return the same object, so calls can be
 * chained. The static helpers derive a device ID and a User-Agent string.
 */
package cn.prirenia.common.network;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.features.privacy.NPPrivacyRequireDialog;

import java.util.UUID;

public class NPApiOption {

    private boolean mLogEnable = false;
    /**
     * Defaults to 1, so the zero check in NPApiService.build passes even if setup never changed
     * it.
     */
    private int mVersionCode = 1;
    private String mDeviceId = null;
    private String mUserAgent = null;

    public boolean isLogEnable() {
        return mLogEnable;
    }

    public NPApiOption setLogEnable(boolean enable) {
        mLogEnable = enable;
        return this;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public NPApiOption setDeviceId(String deviceId) {
        mDeviceId = deviceId;
        return this;
    }

    public NPApiOption setDeviceId(Context context) {
        mDeviceId = getDeviceId(context);
        return this;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public NPApiOption setVersionCode(int versionCode) {
        mVersionCode = versionCode;
        return this;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public NPApiOption setUserAgent(String userAgent) {
        mUserAgent = userAgent;
        return this;
    }

    public static String getDeviceId(Context context) {
        if (NPPrivacyRequireDialog.isPrivacyAgree()) {
            String androidId = UserDefaults.stringValue("np_android_id");
            // Once consent is given, the Android ID is read from system settings a single time and
            // cached under np_android_id. Later calls return the cached value.
            if (androidId == null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                UserDefaults.put("np_android_id", androidId);
            }
            return androidId;
        }
        // Before privacy consent, each call returns a fresh random UUID with its dashes removed
        // (32 hex characters), and nothing is stored.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 生成 User Agent 字符串
     * @param pid 包名
     * @param appName app名字
     * @param version app版本号
     * @param buildCode app build code
     * @return String
     */
    public static String makeUserAgent(String pid, String appName, String version, int buildCode) {
        // For example, appName Demo, version 1.2, pid com.demo and buildCode 12 on Android 13 give
        // Demo/1.2(com.demo;build:12;And 13).
        return String.format("%s/%s(%s;build:%d;And %s)", appName, version, pid, buildCode, Build.VERSION.RELEASE);
    }
}
