package cn.prirenia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.wxapi.WXEntryActivity;
import cn.prirenia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * A4 WeChat login, and on code 701 (WeChat account bound to nobody) A5 bind to a new account or
 * A6 bind to an existing one. The test plays WeChat's part by answering WXEntryActivity.
 * (A7: the QQ button is hidden on the login page, so QQ login is shown nowhere.)
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginJobTest {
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
    public void weChatLoginBindsNewAccount() {
        Activity main = AppHost.launchToMain();
        AppHost.click(main, R.id.main_tab_mine);
        Activity login = weChatLogin(main, "wx-code-new");
        AccountSteps.awaitAlert("该微信号尚未绑定账号");

        AccountSteps.answerAlert("新账号");
        AccountSteps.type(login, R.id.ac_bind_phone_edit, "13611112222");
        login.findViewById(R.id.ac_bind_smscode_btn).findViewById(R.id.smscode_request_btn).performClick();
        AccountSteps.await(() -> mServer.lastSmsCode("13611112222") != null);
        AccountSteps.type(login, R.id.ac_bind_code_edit, mServer.lastSmsCode("13611112222"));
        AppHost.click(login, R.id.ac_bind_next_btn);
        AccountSteps.await(() -> login.findViewById(R.id.ac_setup_password_edit) != null);
        AccountSteps.type(login, R.id.ac_setup_password_edit, "new-pass-1");
        AccountSteps.type(login, R.id.ac_setup_password_edit2, "new-pass-1");
        AppHost.click(login, R.id.ac_setup_password_commit_btn);

        AccountSteps.backTo(main, login);
        assertEquals(mServer.nickname("13611112222"), AccountSteps.username(main));
    }

    @Test
    public void weChatLoginBindsExistingAccountThenLogsStraightIn() throws IOException {
        AccountSteps.registerElsewhere(mServer, "13633334444", "old-pass-1");
        String nickname = mServer.nickname("13633334444");
        Activity main = AppHost.launchToMain();
        AppHost.click(main, R.id.main_tab_mine);
        Activity login = weChatLogin(main, "wx-code-old");
        AccountSteps.awaitAlert("该微信号尚未绑定账号");

        AccountSteps.answerAlert("已有账号");
        AccountSteps.type(login, R.id.ac_bind_phone_edit, "13633334444");
        AccountSteps.type(login, R.id.ac_bind_password_edit, "old-pass-1");
        AppHost.click(login, R.id.ac_bind_commit_btn);
        AccountSteps.backTo(main, login);
        assertEquals(nickname, AccountSteps.username(main));

        // Once bound, the same WeChat account logs in at once.
        AppHost.click(main, R.id.settings_login_out_cell);
        AccountSteps.answerAlert("退出");
        login = weChatLogin(main, "wx-code-old");
        AccountSteps.backTo(main, login);
        assertEquals(nickname, AccountSteps.username(main));
    }

    /** Opens the login page, taps WeChat, and has WeChat hand back an auth code. */
    private static Activity weChatLogin(Activity main, String code) {
        Activity login = AccountSteps.openLogin(main);
        AppHost.click(login, R.id.login_btn_wechat);
        Activity entry = AccountSteps.weChatAuthorizes(code);
        assertTrue(entry instanceof WXEntryActivity);
        assertTrue(entry.isFinishing());
        return login;
    }
}
