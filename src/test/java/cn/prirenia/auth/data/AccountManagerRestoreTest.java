package cn.prirenia.auth.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.uikit.utils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/**
 * A17: the login saved by the last run is restored when the app starts, unless its token has
 * expired. Only the start-up steps the account rests on run (the app's own start pulls in SDKs
 * that have nothing to do with it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerRestoreTest {

    @Before
    public void setUp() {
        restartApp();
    }

    @Test
    public void savedLoginIsRestoredAtStart() {
        String token = jwt(System.currentTimeMillis() / 1000 + 3600);
        AccountManager.onLoginSuccess(account(token));

        restartApp();

        assertTrue(NPAccountManager.isLogin());
        assertEquals(token, NPAccountManager.token());
    }

    @Test
    public void expiredSavedLoginIsDroppedAtStart() {
        AccountManager.onLoginSuccess(account(jwt(System.currentTimeMillis() / 1000 - 60)));

        restartApp();

        assertFalse(NPAccountManager.isLogin());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // The saved copy is gone too: the next start finds no login to restore.
        restartApp();
        assertNull(NPAccountManager.token());
    }

    /** A new process: the singletons are dropped, then set up as ExtractApplication.onCreate does. */
    private static void restartApp() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(UserDefaults.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "ourInstance", null);
        UserDefaults.getInstance(app);
        ToastUtils.setup(app);
        AccountManager.getInstance().setup();
    }

    private static ACAccountData account(String token) {
        ACAccountData data = new ACAccountData();
        data.token = token;
        data.userId = "1";
        data.username = "tester";
        return data;
    }

    private static String jwt(long expSeconds) {
        return part("{\"alg\":\"HS256\"}") + "." + part("{\"sub\":\"1\",\"exp\":" + expSeconds + "}") + ".c2ln";
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
