package cn.prirenia.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import cn.prirenia.auth.ui.page.ACLoginActivity;
import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.extract.wxapi.WXEntryActivity;
import cn.prirenia.standin.StandInServer;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * S10 login: the login page asks WeChat for an auth code; WeChat answers through WXEntryActivity,
 * whose code reaches the login page and the server (an unknown WeChat user is offered binding).
 * The share and pay answers are run where they are asked for (ShareJobTest, PayJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackJobTest {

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
    public void weChatLoginCodeReachesLoginPage() {
        Activity main = AppHost.launchToMain();
        main.findViewById(R.id.main_tab_mine).performClick();
        AppHost.idle();
        main.findViewById(R.id.db_mine_user_info_layout).performClick();
        AppHost.idle();
        AppHost.pause(main);
        Activity login = AppHost.follow();
        assertTrue(login instanceof ACLoginActivity);

        login.findViewById(R.id.login_btn_wechat).performClick();
        AppHost.idle();
        assertEquals(WXEntryActivity.WX_LOGIN, WXEntryActivity.getWxType());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";
        resp.state = "sampleapp";
        Activity entry = answerFromWeChat(WXEntryActivity.class, resp);
        assertTrue(entry.isFinishing());

        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.alert_dialog_tv_title) != null;
        });
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tv_title);
        assertEquals("该微信号尚未绑定账号", title.getText().toString());
    }

    @Test
    public void refusedWeChatAuthIsTold() {
        WXEntryActivity.setWxType(WXEntryActivity.WX_LOGIN);
        AppHost.launchToMain();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Activity entry = answerFromWeChat(WXEntryActivity.class, resp);

        assertTrue(entry.isFinishing());
        assertEquals("未获得微信授权", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Plays WeChat's part: sends the response to the app's entry activity the way the OpenSDK's
     * message channel does (content, checksum and token), then the host starts it.
     */
    public static Activity answerFromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + NPSdkConfig.wx_app_id();
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Activity activity = AppHost.follow();
        assertTrue(entry.isInstance(activity));
        return activity;
    }

    /**
     * Lets the main looper run the replies the stand-in sends on OkHttp's threads, moving its clock
     * on with the time waited (the app posts some steps with a delay).
     */
    public static void await(BooleanSupplier condition) {
        AppHost.await(condition, 20, 20);
    }
}
