// Stand-in for Umeng's UMRemoteConfig (com.umeng.umsdk:abtest: served, but it needs the Umeng common SDK, which fails verification on the JVM): no remote config service here; keeps the settings.
package com.umeng.cconfig;

public class UMRemoteConfig {

    private static UMRemoteConfig sInstance;

    private RemoteConfigSettings settings;

    public static synchronized UMRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new UMRemoteConfig();
        }
        return sInstance;
    }

    public synchronized void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }
}
