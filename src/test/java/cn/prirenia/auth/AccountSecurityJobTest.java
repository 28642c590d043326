package cn.prirenia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.uikit.tableview.NPTableViewCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The Mine tab's account security page, signed in by SMS code: A9 bind and unbind WeChat, and
 * cancel the account; A10 change the phone; A12 set a password, then A11 change it.
 * (The QQ row is hidden in this app.)
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityJobTest {
    private static final String PHONE = "13522223333";

    private StandInServer mServer;
    private Activity mMain;

    @Before
    public void signIn() throws IOException {
        mServer = StandInServer.start(0);
        System.setProperty("prirenia.standin", mServer.getUrl());
        mMain = AppHost.launchToMain();
        AppHost.click(mMain, R.id.main_tab_mine);
        AccountSteps.signIn(mMain, mServer, PHONE);
        AppHost.click(mMain, R.id.settings_security_cell);
        awaitDetail(R.id.ac_security_password_cell, "未设置");
    }

    @After
    public void stopServer() {
        System.clearProperty("prirenia.standin");
        mServer.stop();
    }

    @Test
    public void bindAndUnbindWeChat() {
        awaitDetail(R.id.ac_security_wechat_cell, "未绑定");
        AppHost.click(mMain, R.id.ac_security_wechat_cell);
        assertTrue(AccountSteps.weChatAuthorizes("wx-code-bind").isFinishing());
        AccountSteps.awaitAlert("绑定成功");
        AccountSteps.answerAlert("好的");
        awaitDetail(R.id.ac_security_wechat_cell, "已绑定");

        AppHost.click(mMain, R.id.ac_security_wechat_cell);
        AccountSteps.answerAlert("确认");
        AccountSteps.awaitAlert("温馨提示");
        AccountSteps.answerAlert("好的");
        awaitDetail(R.id.ac_security_wechat_cell, "未绑定");
    }

    @Test
    public void cancelAccount() {
        AppHost.click(mMain, R.id.ac_security_cancellation_cell);
        AccountSteps.answerAlert("继续");

        AccountSteps.await(() -> mMain.findViewById(R.id.ac_security_cancellation_cell) == null);
        assertEquals(mMain.getString(R.string.mine_not_login_msg), AccountSteps.username(mMain));
        assertNull(mServer.nickname(PHONE));
    }

    @Test
    public void changePhone() {
        AppHost.click(mMain, R.id.ac_security_phone_cell);
        // The sign-in's code was asked for a moment ago: the next one only when its minute is up.
        Button request = mMain.findViewById(R.id.ac_modify_phone_smscode_btn).findViewById(R.id.smscode_request_btn);
        assertTrue(request.getText().toString(), !request.isEnabled() && request.getText().toString().matches("5\\ds"));
        AppHost.idleFor(60000);
        assertTrue(request.isEnabled());
        AccountSteps.type(mMain, R.id.ac_modify_phone_phone_edit, "13599998888");
        request.performClick();
        AccountSteps.await(() -> mServer.lastSmsCode("13599998888") != null);
        AccountSteps.type(mMain, R.id.ac_modify_phone_code_edit, mServer.lastSmsCode("13599998888"));
        AppHost.click(mMain, R.id.ac_modify_phone_commit_btn);
        AccountSteps.awaitAlert("温馨提示");
        AccountSteps.answerAlert("好的");

        awaitDetail(R.id.ac_security_phone_cell, "13599998888");
    }

    @Test
    public void setThenChangePassword() throws IOException {
        AppHost.click(mMain, R.id.ac_security_password_cell);
        AccountSteps.type(mMain, R.id.ac_setup_password_edit, "first-pass");
        AccountSteps.type(mMain, R.id.ac_setup_password_edit2, "first-pass");
        AppHost.click(mMain, R.id.ac_setup_password_commit_btn);
        AccountSteps.awaitAlert("温馨提示");
        AccountSteps.answerAlert("好的");
        awaitDetail(R.id.ac_security_password_cell, "已设置");
        assertTrue(AccountSteps.passwordWorks(mServer, PHONE, "first-pass"));

        // Now that there is a password, the same cell opens the change-password page.
        AppHost.click(mMain, R.id.ac_security_password_cell);
        AccountSteps.type(mMain, R.id.ac_modify_password_edit_old, "first-pass");
        AccountSteps.type(mMain, R.id.ac_modify_password_edit_new, "second-pass");
        AccountSteps.type(mMain, R.id.ac_modify_password_edit2, "second-pass");
        AppHost.click(mMain, R.id.ac_modify_password_commit_btn);
        AccountSteps.awaitAlert("温馨提示");
        AccountSteps.answerAlert("好的");
        assertTrue(AccountSteps.passwordWorks(mServer, PHONE, "second-pass"));
    }

    private void awaitDetail(int cellId, String detail) {
        AccountSteps.await(() -> {
            NPTableViewCell cell = mMain.findViewById(cellId);
            return cell != null && detail.equals(cell.getDetail());
        });
    }
}
