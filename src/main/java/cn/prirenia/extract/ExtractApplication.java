package cn.prirenia.extract;

import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.common.data.NPNotificationName;
import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.features.upgrade.NPUpgradeManager;
import cn.prirenia.common.libs.umeng.NPUMManager;
import cn.prirenia.common.libs.wechat.WXManager;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.uikit.kvo.INotificationObserver;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.qcloud.tim.uikit.TUIKit;

/**
 * 文案提取 App
 * <p>
 * Sets up what the pages read from the start. The SDKs that collect device data start only once
 * the privacy policy is agreed.
 */
public class ExtractApplication extends NPApplicationBase implements INotificationObserver {

    @Override
    public void onCreate() {
        super.onCreate();

        UserDefaults.getInstance(this);
        ResUtils.setup(this);
        ToastUtils.setup(this);
        NPSdkConfig.setup(new ExtractSdkConfig());

        // Restores the saved login.
        AccountManager.getInstance().setup();

        NPApiService.setup(this, NPSdkConfig.appSource().name);
        NPUpgradeManager.getInstance().setup(NPSdkConfig.config().upgradeUrl());
        WXManager.setup(this, NPSdkConfig.wx_app_id());
        NPUMManager.preInit(this);
        TUIKit.init(this);

        if (UserDefaults.isAgreePrivacy()) {
            setupAfterPrivacyAgreed();
        } else {
            // UserDefaults posts this once, when the privacy dialog is agreed.
            NotificationCenter.register(this, NPNotificationName.NOTIFICATION_AGREE_REQUIRE_PRIVACY);
        }
    }

    @Override
    public void onReceiveNotification(String name, Object object) {
        if (NPNotificationName.NOTIFICATION_AGREE_REQUIRE_PRIVACY.equals(name)) {
            setupAfterPrivacyAgreed();
        }
    }

    private void setupAfterPrivacyAgreed() {
        // The device id taken before consent is a random one; now the real one may be used.
        NPApiService.getOption().setDeviceId(this);
        NPUMManager.setup(this);
        ARouter.init(this);
    }
}
