package cn.prirenia.common;

import static cn.prirenia.extract.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.auth.ui.page.ACMemberFragment;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.common.features.pay.NPPayMethodPickerDialogFragment;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.WeChatCallbackJobTest;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.extract.wxapi.WXPayEntryActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.ToolsSteps;
import cn.prirenia.tools.copywriting.vip.CWVipFragment;
import cn.prirenia.uikit.fragment.UINavigationFragment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * S11 from the copywriting VIP page that the Mine tab's VIP card opens (after a one-key login):
 * the pay method sheet shows the package price and the account's balance; balance payment is
 * refused by the server, Alipay finds no Alipay app, and WeChat's answer comes back through
 * WXPayEntryActivity (S10 pay). Its "全站会员" button opens the member page (A15), whose product
 * alert orders on the stand-in and goes to Alipay. Nothing is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    private static final int BALANCE = 0;
    private static final int ALIPAY = 1;
    private static final int WXPAY = 2;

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
    public void balancePaymentIsRefusedForLackOfFunds() {
        CWVipFragment vip = openVipPage();
        NPPayMethodPickerDialogFragment picker = buy(vip);

        RecyclerView methods = picker.getDialog().findViewById(R.id.pay_dialog_recycler_view);
        TextView balance = methods.getChildAt(BALANCE).findViewById(R.id.common_pay_method_cell_value_tv);
        WeChatCallbackJobTest.await(() -> "当前可用余额: 0.00".contentEquals(balance.getText()));

        commit(picker, BALANCE);
        WeChatCallbackJobTest.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void alipayFindsNoAlipayAndStaysUnpaid() {
        CWVipFragment vip = openVipPage();
        commit(buy(vip), ALIPAY);

        WeChatCallbackJobTest.await(() -> alertTitle() != null);
        assertEquals("支付失败", alertTitle());
    }

    @Test
    public void weChatPayAnswerComesBackUnpaid() {
        CWVipFragment vip = openVipPage();
        commit(buy(vip), WXPAY);
        // The order comes back (the waiting dialog goes) and its pay request goes to WeChat, where
        // the user cancels.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NPWaitingDialog);
        WeChatCallbackJobTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity entry = WeChatCallbackJobTest.answerFromWeChat(WXPayEntryActivity.class, resp);
        assertTrue(entry.isFinishing());

        assertEquals("支付失败", alertTitle());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_tv_message);
        assertEquals("用户已取消", message.getText().toString());
    }

    @Test
    public void memberPageOrdersAProductAndStaysUnpaid() throws IOException {
        CWVipFragment vip = openVipPage();
        vip.requireView().findViewById(R.id.np_vip_btn).performClick();
        AppHost.idle();
        Fragment top = AppHost.top((MainActivity) vip.requireActivity());
        assertTrue(top instanceof ACMemberFragment);

        WebView web = top.requireView().findViewById(R.id.member_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(mServer.getUrl() + "/vip.html?"));
        // The host's part of a click on the page's first product: its alert reaches the page's client.
        Matcher alert = Pattern.compile("alert\\('([^']+)'\\)").matcher(ToolsSteps.ask(URI.create(url).toASCIIString(), null));
        assertTrue(alert.find());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onJsAlert(web, url, "prirenia://openVip?productId=", new JsResult(result -> { }));
        assertEquals("商品id为空，无法购买", ShadowToast.getTextOfLatestToast());

        chrome.onJsAlert(web, url, alert.group(1), new JsResult(result -> { }));
        WeChatCallbackJobTest.await(() -> alertTitle() != null);
        assertEquals("支付失败", alertTitle());
    }

    /** Mine tab, VIP card: the login page first (one-key login), then the card opens the VIP page. */
    private static CWVipFragment openVipPage() {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        click(main, R.id.main_tab_mine);
        oneKeyLoginFrom(main, R.id.db_mine_vip_card_view);

        click(main, R.id.db_mine_vip_card_view);
        Fragment top = ((UINavigationFragment) main.getCurrentPage()).getTopChildFragment();
        assertTrue(top instanceof CWVipFragment);
        return (CWVipFragment) top;
    }

    /** Taps a login-gated view of the main screen; the login page it opens logs in by one key. */
    static void oneKeyLoginFrom(Activity main, int id) {
        click(main, id);
        AppHost.pause(main);
        Activity login = AppHost.follow();
        click(login, R.id.login_btn_onekey);
        WeChatCallbackJobTest.await(login::isFinishing);
        AppHost.resume(main);
    }

    /** Picks the first package and taps buy; the pay method sheet shows its price. */
    private static NPPayMethodPickerDialogFragment buy(CWVipFragment vip) {
        RecyclerView packages = vip.requireView().findViewById(R.id.vip_product_recycler_view);
        WeChatCallbackJobTest.await(() -> packages.getChildCount() > 0);
        packages.getChildAt(0).performClick();
        AppHost.idle();
        String price = ((TextView) packages.getChildAt(0).findViewById(R.id.vip_product_item_price_tv)).getText().toString();

        vip.requireView().findViewById(R.id.vip_buy_btn).performClick();
        AppHost.idle();
        NPPayMethodPickerDialogFragment picker = (NPPayMethodPickerDialogFragment) vip.getParentFragmentManager()
                .findFragmentByTag(NPPayMethodPickerDialogFragment.class.getSimpleName());
        assertTrue(picker.getDialog().isShowing());
        TextView amount = picker.getDialog().findViewById(R.id.pay_dialog_amount_tv);
        assertTrue(amount.getText().toString(), amount.getText().toString().contains(price));
        return picker;
    }

    private static void commit(NPPayMethodPickerDialogFragment picker, int row) {
        Dialog dialog = picker.getDialog();
        RecyclerView methods = dialog.findViewById(R.id.pay_dialog_recycler_view);
        methods.getChildAt(row).performClick();
        AppHost.idle();
        dialog.findViewById(R.id.pay_dialog_commit_btn).performClick();
        AppHost.idle();
    }

    private static String alertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.alert_dialog_tv_title);
        return title == null ? null : title.getText().toString();
    }
}
