package cn.prirenia.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * A2 (SMS-code login, captcha first) and A3 (one-key login) from the Mine tab's login page,
 * against the stand-in server: each signs the user in and the Mine tab shows the account.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobTest {
    private StandInServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = StandInServer.start(0);
        System.setProperty("prirenia.standin", mServer.getUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("prirenia.standin");
        mServer.stop();
    }

    @Test
    public void smsCodeLogin() {
        Activity main = AppHost.launchToMain();
        AppHost.click(main, R.id.main_tab_mine);

        AccountSteps.signIn(main, mServer, "13712345678");

        assertEquals(mServer.nickname("13712345678"), AccountSteps.username(main));
    }

    @Test
    public void oneKeyLogin() {
        // The carrier's one-key service needs a ready SIM.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        Activity main = AppHost.launchToMain();
        AppHost.click(main, R.id.main_tab_mine);

        Activity login = AccountSteps.openLogin(main);
        AppHost.click(login, R.id.login_btn_onekey);
        AccountSteps.backTo(main, login);

        assertEquals(mServer.nickname("13800000000"), AccountSteps.username(main));
    }
}
