/*
 * Static two-phase setup of the Umeng SDKs, with keys and secrets read from NPSdkConfig. preInit
 * turns on remote-config auto-update, gives PushAgent its credentials, pre-initialises the common
 * SDK and switches page tracking to manual. setup then fully initialises the SDK, configures push,
 * registers WeChat credentials for sharing and enables crash capture. Push handlers are installed
 * before registration, so they are in place once the device registers.
 */
package cn.prirenia.common.libs.umeng;

import android.app.Application;
import android.app.Notification;
import android.content.Context;

import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.uikit.logger.Logger;

import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

/**
 * Call preInit first, then setup, both with the same app key and channel "prirenia".
 */
public class NPUMManager {

    public static void preInit(Application app) {
        UMRemoteConfig config = UMRemoteConfig.getInstance();

        // 开启自动更新模式
        RemoteConfigSettings.Builder builder = new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true);

        config.setConfigSettings(builder.build());

        // Push gets the app key and message secret here, ahead of UMConfigure.preInit and the full
        // init in setup.
        PushAgent.setup(app, NPSdkConfig.um_app_key(), NPSdkConfig.um_message_secret());

        // preInit does not start data reporting; that begins with UMConfigure.init in setup, which
        // must use the same key and channel.
        UMConfigure.preInit(app, NPSdkConfig.um_app_key(), "prirenia");

        // 改为手动采集页面模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    public static void setup(Application app) {
        // Full init; the push secret is passed again here alongside the phone device type.
        UMConfigure.init(app, NPSdkConfig.um_app_key(), "prirenia", UMConfigure.DEVICE_TYPE_PHONE, NPSdkConfig.um_message_secret());

        setupPush(app);

        // Setup social SDK
        PlatformConfig.setWeixin(NPSdkConfig.wx_app_id(), NPSdkConfig.wx_app_secret());

        String file_provider = NPApplicationBase.fileProvider();
        // Sharing files to WeChat goes through this FileProvider authority from the application
        // base class.
        PlatformConfig.setWXFileProvider(file_provider);

        // Setup Crash SDK
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    private static void setupPush(final Application app) {

        final PushAgent mPushAgent = PushAgent.getInstance(app);
        // Push looks up notification resources under the running application's package name.
        mPushAgent.setResourcePackageName(NPApplicationBase.getInstance().getPackageName());
        // Handlers are attached before register so messages arriving after registration already
        // reach them.
        pushSetting(app);
        // The device token is only logged on success, and failures are only logged.
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Logger.d("1-友盟推送注册成功: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.d("1-友盟推送注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        // Runs only in the app's main process; registerDeviceChannel has an empty body.
        if (UMUtils.isMainProgress(app)) {
            registerDeviceChannel(app);
        }
    }

    private static void registerDeviceChannel(Context context) {
    }

    private static void pushSetting(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDisplayNotificationNumber(0);

        // Register the notification callback handle
        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            // These overrides only call super, so Umeng's default display and custom-message
            // handling apply unchanged.
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                return super.getNotification(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
            }
        });

        // Set the notification click handle
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                // The click is logged, then the default behaviour launches the app.
                Logger.d("lanchApp: " + uMessage.toString());
                super.launchApp(context, uMessage);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                super.openUrl(context, uMessage);
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
            }
        });
    }
}
