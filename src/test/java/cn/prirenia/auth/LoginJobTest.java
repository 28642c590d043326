package cn.prirenia.auth;

import static cn.prirenia.auth.AccountSteps.openLogin;
import static cn.prirenia.auth.AccountSteps.type;
import static cn.prirenia.auth.AccountSteps.username;
import static cn.prirenia.extract.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

/**
 * A1 from the launcher activity against the stand-in server: register a phone through the
 * register page (the SMS code read from the server's record), log out, log in by password; the
 * Mine tab shows the account's nickname, and a wrong password shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private static final String PHONE = "13912345678";
    private static final String PASSWORD = "pass-1234";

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
    public void registerLogOutAndLogInByPassword() {
        Activity main = AppHost.launchToMain();
        click(main, R.id.main_tab_mine);

        // Register: the Mine header opens the login page, whose register button opens the form.
        Activity login = openLogin(main);
        click(login, R.id.login_btn_register);
        type(login, R.id.ac_register_phone_edit, PHONE);
        login.findViewById(R.id.ac_register_smscode_btn).findViewById(R.id.smscode_request_btn).performClick();
        await(() -> mServer.lastSmsCode(PHONE) != null);
        type(login, R.id.ac_register_smscode_edit, mServer.lastSmsCode(PHONE));
        type(login, R.id.ac_register_password_edit, PASSWORD);
        ((CheckBox) login.findViewById(R.id.ac_register_check_box)).setChecked(true);
        click(login, R.id.ac_register_register_btn);
        backTo(main, login);
        String nickname = mServer.nickname(PHONE);
        assertEquals(nickname, username(main));

        // Log out through the confirm dialog.
        click(main, R.id.settings_login_out_cell);
        ViewGroup actions = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_li_action);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if ("退出".contentEquals(((TextView) actions.getChildAt(i)).getText())) {
                actions.getChildAt(i).performClick();
            }
        }
        AppHost.idle();
        assertEquals(main.getString(R.string.mine_not_login_msg), username(main));

        // Log in by password: a wrong one is refused with the server's message. The password goes
        // in the request body, so no request line that the server logs holds it.
        login = openLogin(main);
        type(login, R.id.login_phone_edt, PHONE);
        type(login, R.id.login_password_edt, "wrong-pass");
        PrintStream console = System.out;
        ByteArrayOutputStream requestLog = new ByteArrayOutputStream();
        System.setOut(new PrintStream(requestLog, true));
        try {
            click(login, R.id.login_btn_login);
            await(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast())
                    && requestLog.toString().contains("/Client/Index/login"));
        } finally {
            System.setOut(console);
        }
        assertFalse(requestLog.toString(), requestLog.toString().contains("wrong-pass"));
        assertFalse(login.isFinishing());

        type(login, R.id.login_password_edt, PASSWORD);
        click(login, R.id.login_btn_login);
        backTo(main, login);
        assertEquals(nickname, username(main));
    }

    /**
     * A2: the code button is usable again when the page comes back after the 60 s cooldown, and
     * the next code goes to the number typed during the countdown.
     */
    @Test
    public void smsCodeButtonAfterCooldownSpentAway() {
        Activity main = AppHost.launchToMain();
        click(main, R.id.main_tab_mine);
        Activity login = openLogin(main);
        click(login, R.id.login_btn_pwd_sms_switch);
        type(login, R.id.login_phone_edt, PHONE);
        TextView button = login.findViewById(R.id.login_smscode_btn).findViewById(R.id.smscode_request_btn);
        button.performClick();
        await(() -> mServer.lastSmsCode(PHONE) != null && !button.isEnabled());

        String other = "13987654321";
        type(login, R.id.login_phone_edt, other);
        AppHost.pause(login);
        // The user comes back after the cooldown has run out.
        UserDefaults.put("lastSmsCodeTime", System.currentTimeMillis() - 61_000);
        AppHost.resume(login);

        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        button.performClick();
        await(() -> mServer.lastSmsCode(other) != null);
    }

    /** Waits for the login page to finish, then resumes the main screen and waits for its refresh. */
    private static void backTo(Activity main, Activity login) {
        await(login::isFinishing);
        AppHost.resume(main);
        await(() -> !main.getString(R.string.mine_not_login_msg).contentEquals(((TextView) main.findViewById(R.id.db_mine_username_tv)).getText()));
    }

    /** Lets the main looper run the replies the stand-in sends on OkHttp's threads. */
    private static void await(BooleanSupplier condition) {
        AppHost.await(condition, 20, 0);
    }
}
