package cn.prirenia.extract;

import android.provider.Settings;

import androidx.core.content.FileProvider;

import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.features.upgrade.NPUpgradeManager;
import cn.prirenia.uikit.kvo.NotificationCenter;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Robolectric starts this in place of ExtractApplication (its "Test" naming rule). A real launch
 * is a new process: the singletons that hold the previous test's application and settings are
 * dropped first, then the app starts as it does on a device.
 */
public class TestExtractApplication extends ExtractApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(UserDefaults.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(NPUpgradeManager.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(NotificationCenter.class, "mNotificationReceiverMap").clear();
        // FileProvider keeps each authority's roots, which name the previous test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // A device has an ANDROID_ID (Robolectric's has none); the API headers send it as device-id.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9b3d4e6f70");
        super.onCreate();
    }
}
