package cn.prirenia.auth;

import static cn.prirenia.extract.AppHost.click;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirenia.auth.ui.page.ACLoginActivity;
import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.uikit.widget.NavigationBar;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The user's steps that the account job tests share: open the login page from the Mine header,
 * sign in with an SMS code, tap, type, answer an alert, and wait for the stand-in's replies.
 */
final class AccountSteps {

    private AccountSteps() {
    }

    /** Taps the Mine header; the host pauses the main screen under the login page it starts. */
    static Activity openLogin(Activity main) {
        click(main, R.id.db_mine_user_info_layout);
        AppHost.pause(main);
        Activity login = AppHost.follow();
        assertTrue(login instanceof ACLoginActivity);
        return login;
    }

    /** Waits for the login page to finish, then resumes the main screen and waits for its refresh. */
    static void backTo(Activity main, Activity login) {
        await(login::isFinishing);
        AppHost.resume(main);
        await(() -> !main.getString(R.string.mine_not_login_msg).contentEquals(username(main)));
    }

    /** Signs in on the login page with a code the stand-in "sent" to the phone (SMS mode). */
    static void smsLogin(Activity login, StandInServer server, String phone) {
        click(login, R.id.login_btn_pwd_sms_switch);
        type(login, R.id.login_phone_edt, phone);
        login.findViewById(R.id.login_smscode_btn).findViewById(R.id.smscode_request_btn).performClick();
        await(() -> server.lastSmsCode(phone) != null);
        type(login, R.id.login_password_edt, server.lastSmsCode(phone));
        click(login, R.id.login_btn_login);
    }

    /** From the main screen on the Mine tab: logs in by SMS code and comes back to Mine. */
    static void signIn(Activity main, StandInServer server, String phone) {
        Activity login = openLogin(main);
        smsLogin(login, server, phone);
        backTo(main, login);
    }

    /**
     * Plays WeChat's part after the app asked it for an auth code: WeChat answers the app's
     * WXEntryActivity with a SendAuth.Resp through the OpenSDK's own message channel. Returns the
     * entry activity the host starts for it.
     */
    static Activity weChatAuthorizes(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + NPSdkConfig.wx_app_id();
        args.bundle = bundle;
        args.launchMode = 1;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return AppHost.follow();
    }

    /** An account made earlier (on another device): registered with the stand-in over HTTP. */
    static void registerElsewhere(StandInServer server, String phone, String password) throws IOException {
        http(server.getUrl() + "/Client/Index/sen_v_code?mobile=" + phone
                + "&s_type=1&geetest_challenge=c&geetest_validate=v&geetest_seccode=s", null);
        http(server.getUrl() + "/Client/Index/new_register_user",
                "phone=" + phone + "&vcode=" + server.lastSmsCode(phone) + "&pwd=" + password);
    }

    /** Whether the stand-in takes the phone's password (a password login elsewhere). */
    static boolean passwordWorks(StandInServer server, String phone, String password) throws IOException {
        return http(server.getUrl() + "/Client/Index/login?user=" + phone + "&pwd=" + password, null)
                .startsWith("{\"code\":200");
    }

    /** What the stand-in answers a GET on that path (the state it holds). */
    static String get(StandInServer server, String path) throws IOException {
        return http(server.getUrl() + path, null);
    }

    private static String http(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String username(Activity main) {
        return ((TextView) main.findViewById(R.id.db_mine_username_tv)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        AppHost.idle();
    }

    /** Taps the action with that title on the alert shown last. */
    static void answerAlert(String action) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup actions = dialog.findViewById(R.id.alert_dialog_li_action);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (action.contentEquals(((TextView) actions.getChildAt(i)).getText())) {
                actions.getChildAt(i).performClick();
                AppHost.idle();
                return;
            }
        }
        fail("no action " + action);
    }

    /** Waits for an alert with that title (or, untitled, that message) to show. */
    static void awaitAlert(String text) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) return false;
            TextView title = dialog.findViewById(R.id.alert_dialog_tv_title);
            TextView message = dialog.findViewById(R.id.alert_dialog_tv_message);
            return title != null && text.contentEquals(title.getText())
                    || message != null && text.contentEquals(message.getText());
        });
    }

    /** Taps the view showing that text in the dialog. */
    static void tapText(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        if (view == null) fail("no " + text);
        view.performClick();
        AppHost.idle();
    }

    /** The page's navigation bar whose right button reads that title. */
    static NavigationBar navigationBar(Activity activity, String rightTitle) {
        return (NavigationBar) find(activity.getWindow().getDecorView(), v -> v instanceof NavigationBar
                && rightTitle.contentEquals(String.valueOf(((NavigationBar) v).getRightButtonTitle())));
    }

    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the main looper run the replies the stand-in sends on OkHttp's threads. */
    static void await(BooleanSupplier condition) {
        // Also runs what the pages post with a delay (e.g. a login 200 ms after a token).
        AppHost.await(condition, 20, 50);
    }
}
