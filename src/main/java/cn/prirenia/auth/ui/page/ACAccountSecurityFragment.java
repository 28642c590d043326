/*
 * Shows the account security page: phone, password, WeChat, QQ and account cancellation cells
 * whose detail text comes from ACAccountSecurityData fetched by ACAccountSecurityPresenter. The
 * presenter is attached and asked for data each time the view appears and detached when it
 * disappears, and each successful bind or unbind triggers a fresh fetch. WeChat binding runs
 * through the WeChat SDK, with the auth code arriving as a NotificationCenter post that this
 * fragment listens for between onViewCreated and onDestroyView. QQ binding runs through the
 * Tencent SDK, with the login result delivered via onActivityResult to a shared listener.
 */
package cn.prirenia.auth.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.auth.R;
import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.router.ACRouter;
import cn.prirenia.auth.viewdata.ACAccountSecurityData;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.common.data.NPAppSource;
import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.uikit.kvo.INotificationObserver;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.tableview.NPTableViewCellValue1;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.view.NPLoadingTitleView;
import cn.prirenia.uikit.widget.NavigationBar;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Acts as the presenter's view, so request results land here, and as a NotificationCenter observer
 * for the WeChat auth code.
 */
public class ACAccountSecurityFragment extends BaseFragment implements ACAccountSecurityPresenter.IAccountSecurityView, INotificationObserver
{
    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_account_security;
    }


    /*
    =====================================================================
    生命周期方法
    ---------------------------------------------------------------------
     */

    private NPLoadingTitleView mLoadingTitleView;
    /**
     * Detail cells filled by updateDisplay; onCellClick also compares against them by identity to
     * tell which one was tapped.
     */
    private NPTableViewCellValue1 mPhoneCell;
    private NPTableViewCellValue1 mPasswordCell;
    private NPTableViewCellValue1 mWechatCell;
    private NPTableViewCellValue1 mQQCell;
    private ACAccountSecurityPresenter mPresenter;
    /**
     * Latest server snapshot; it is null until the first fetch succeeds, and the password, WeChat
     * and QQ cells ignore taps while it is null.
     */
    private ACAccountSecurityData mSecurityData;

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);
        // The title view is found in the navigation bar, not the content view; it carries the
        // loading spinner for the security info request.
        mLoadingTitleView = navigationBar.findViewById(R.id.common_loading_title_view);
        mLoadingTitleView.setTitle("账户安全");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhoneCell          = view.findViewById(R.id.ac_security_phone_cell);
        mPasswordCell       = view.findViewById(R.id.ac_security_password_cell);
        mWechatCell         = view.findViewById(R.id.ac_security_wechat_cell);
        mQQCell             = view.findViewById(R.id.ac_security_qq_cell);

        // QQ binding is hidden for the EXTRACTION app source; its listener is still attached
        // below, but the cell cannot be tapped while gone.
        if (NPSdkConfig.appSource() == NPAppSource.EXTRACTION) {
            mQQCell.setVisibility(View.GONE);
        }

        mPhoneCell.setOnClickListener(this::onCellClick);
        mPasswordCell.setOnClickListener(this::onCellClick);
        mWechatCell.setOnClickListener(this::onCellClick);
        mQQCell.setOnClickListener(this::onCellClick);
        view.findViewById(R.id.ac_security_cancellation_cell).setOnClickListener(this::onCellClick);

        // Created once per view; attachView and getSecurityInfo in onViewAppeared, and detachView
        // in onViewDisappeared, bracket the time it can call back.
        mPresenter = new ACAccountSecurityPresenter(getActivity());
        // Paired with unregisterWxAuthNotification in onDestroyView, so a destroyed view stops
        // receiving WeChat codes.
        registerWxAuthNotification();
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // Re-fetching on every appearance picks up changes made on the phone or password pages
        // once the user comes back.
        if (mPresenter != null) {
            mPresenter.attachView(this);
            mPresenter.getSecurityInfo();
        }
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterWxAuthNotification();
    }


    /*
    =====================================================================
    自定义方法
    ---------------------------------------------------------------------
     */

    private void updateDisplay() {
        // Before the first successful fetch the cells keep whatever detail the layout gives them.
        if (mSecurityData == null) {
            return;
        }

        // The number is shown only when the flag is set and the string is not blank; a set flag
        // with a blank number still reads 未绑定.
        if (mSecurityData.hasPhoneNumber && StringUtils.isNotBlank(mSecurityData.phoneNumber)) {
            mPhoneCell.setDetail(mSecurityData.phoneNumber);
        }
        else {
            mPhoneCell.setDetail("未绑定");
        }

        // 密码。
        if (mSecurityData.hasPassword) {
            mPasswordCell.setDetail("已设置");
        }
        else {
            mPasswordCell.setDetail("未设置");
        }

        // 微信。
        if (mSecurityData.hasBindWechat) {
            mWechatCell.setDetail("已绑定");
        }
        else {
            mWechatCell.setDetail("未绑定");
        }

        // QQ。
        if (mSecurityData.hasBindQQ) {
            mQQCell.setDetail("已绑定");
        } else {
            mQQCell.setDetail("未绑定");
        }
    }

    private void refresh() {
        if (mPresenter != null) {
            mPresenter.getSecurityInfo();
        }
    }

    /**
     * Routes taps by identity against the stored cells; the cancellation cell has no field, so it
     * is matched by view id. The phone page opens without data, while the other cells wait for
     * mSecurityData to choose between modify and set up, or unbind and bind.
     */
    private void onCellClick(View view) {
        if (view == mPhoneCell) {
            ACRouter.gotoModifyPhonePage(self());
        }
        else if (view == mPasswordCell) {
            if (mSecurityData == null) {
                return;
            }

            if (mSecurityData.hasPassword) {
                ACRouter.gotoModifyPasswordPage(self());
            } else {
                ACRouter.gotoSetupPasswordPage(self());
            }
        }
        else if (view == mWechatCell) {
            if (mSecurityData == null) {
                return;
            }

            if (mSecurityData.hasBindWechat) {
                alertToUnbind(ACThirdPlatform.WECHAT);
            } else {
                getWechatAuth();
            }
        }
        else if (view == mQQCell) {
            if (mSecurityData == null) {
                return;
            }

            if (mSecurityData.hasBindQQ) {
                alertToUnbind(ACThirdPlatform.QQ);
            } else {
                tryBindQQ();
            }
        }
        else if (view.getId() == R.id.ac_security_cancellation_cell) {
            alertToCancelAccount();
        }
    }

    /**
     * 弹窗，确认是否注销。
     */
    private void alertToCancelAccount() {
        // Cancellation is sent only from the destructive 继续 action; success arrives in
        // onCancelAccountSuccess, which logs out and pops to root.
        NPAlertDialog dialog = new NPAlertDialog(getContext());
        dialog.dialogTitle = "注销账户";
        dialog.dialogMessage = "确认注销后，会立即自动退出登录，且此账号无法再次注册，7工作日后您的信息将被合规性彻底删除，此操作无法恢复！是否继续？";
        dialog.addAction(new NPAlertDialog.Action("取消", null));
        dialog.addAction(new NPAlertDialog.Action("继续", action -> mPresenter.cancelAccount()).setDestructiveStyle());
        dialog.show();
    }

    /**
     * 弹窗，确认解绑。
     */
    private void alertToUnbind(ACThirdPlatform platform) {
        NPAlertDialog dialog = new NPAlertDialog(getContext());
        dialog.dialogTitle = "解除绑定";
        // Only WECHAT and QQ set a message; any other platform leaves the dialog with just its
        // title.
        if (platform == ACThirdPlatform.WECHAT) {
            dialog.dialogMessage = "确认解除与微信账号的绑定吗？";
        }
        else if (platform == ACThirdPlatform.QQ) {
            dialog.dialogMessage = "确认解除与QQ账号的绑定吗？";
        }
        dialog.addAction(new NPAlertDialog.Action("取消", null));
        dialog.addAction(new NPAlertDialog.Action("确认", action -> {
            // The platform's rawValue is the type string sent to the server; success comes back
            // through onUnbindSuccess.
            mPresenter.unbindThirdAccount(platform.rawValue);
        }));
        dialog.show();
    }

    /**
     * 弹窗，提示如何绑定。
     */
    private void alertHowToBind() {
        NPAlertDialog dialog = new NPAlertDialog(getContext());
        dialog.dialogTitle = "温馨提示";
        dialog.dialogMessage = "只支持在使用第三方登录时，进行第三方账号绑定";
        dialog.addAction(new NPAlertDialog.Action("知道了", null));
        dialog.show();
    }


    /*
    =====================================================================
    微信
    ---------------------------------------------------------------------
     */

    private static final String NOTIFICATION_WX_AUTH = "NOTIFICATION_WX_AUTH";

    /**
     * Static, so code outside this fragment that receives the WeChat auth result can hand over the
     * code; each registered instance gets it in onReceiveNotification.
     */
    public static void notifyWxAuthed(String authCode) {
        NotificationCenter.postNotification(NOTIFICATION_WX_AUTH, authCode);
    }

    private IWXAPI mIWXAPI;
    /**
     * Created lazily with the configured WeChat app id and reused for later requests.
     */
    public IWXAPI getIWXAPI() {
        if (mIWXAPI == null) {
            mIWXAPI = WXAPIFactory.createWXAPI(getContext(), NPSdkConfig.config().wx_app_id(), false);
        }
        return mIWXAPI;
    }

    private void registerWxAuthNotification() {
        NotificationCenter.register(this, NOTIFICATION_WX_AUTH);
    }

    private void unregisterWxAuthNotification() {
        NotificationCenter.unregister(this, NOTIFICATION_WX_AUTH);
    }

    @Override
    public void onReceiveNotification(String notificationName, Object data) {
        // Other notification names and null codes are ignored; the data is cast to String, so
        // posters must send a String.
        if (NOTIFICATION_WX_AUTH.equals(notificationName)) {
            String authCode = (String)data;
            if (authCode != null) {
                onGetWxAuthCode(authCode);
            }
        }
    }

    private void getWechatAuth() {
        // Sets the shared WeChat type to 0, then asks the WeChat app for an auth code with the
        // snsapi_userinfo scope; the code comes back later through notifyWxAuthed.
        NPSdkConfig.Wechat.setWxType(0);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "prirenia";
        getIWXAPI().sendReq(req);
    }

    private void onGetWxAuthCode(String code) {
        // The bind request is posted to the content view with a 200 ms delay instead of being sent
        // straight from the notification callback.
        mContentView.postDelayed(()->{
            mPresenter.bindWechat(code);
        }, 200);
    }


    /*
    =====================================================================
    QQ
    ---------------------------------------------------------------------
     */

    private Tencent mTencent;

    private void tryBindQQ() {
        getTencentAuth();
    }

    public Tencent getTencent() {
        if (mTencent == null) {
            // Created lazily from the configured QQ app id and the application's file provider,
            // then reused.
            mTencent = Tencent.createInstance(NPSdkConfig.config().qq_app_id(), requireContext(), NPApplicationBase.fileProvider());
        }
        return mTencent;
    }

    private void getTencentAuth() {
        // Does nothing when the hosting activity is not usable.
        if (!isActivityEnable()) return;
        // Login starts only when no valid session exists; when a session is already valid the user
        // gets a toast instead and nothing is bound.
        if (!getTencent().isSessionValid()) {
            getTencent().login(getActivity(), "get_simple_userinfo", mTencentAuthListener);
        } else {
            ToastUtils.toastLong("当前账号无法进行QQ登录");
        }
    }

    private final IUiListener mTencentAuthListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // Results that are not a JSONObject are dropped; optString yields an empty string for
            // a missing key, so bindQQ may receive empty values.
            if (o instanceof JSONObject) {
                JSONObject json = (JSONObject) o;

                String openId = json.optString("openid");
                String token = json.optString("access_token");
                // The bind request is posted to the content view with a 100 ms delay.
                mContentView.postDelayed(()->{
                    mPresenter.bindQQ(openId, token);
                }, 100);
            }
        }

        // Errors, cancellation and warnings produce no feedback and send no request.
        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(int i) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录请求码。
        if (requestCode == 11101) {
            // Only this request code is forwarded to the Tencent SDK, which hands the login result
            // to mTencentAuthListener; other results are not handled here.
            Tencent.onActivityResultData(requestCode, resultCode, data, mTencentAuthListener);
        }
    }

    /*
    =====================================================================
    接口回调
    ---------------------------------------------------------------------
     */

    @Override
    public boolean onShowWaiting(int requestCode) {
        // Only request code 0, the security info fetch, drives the title bar spinner; returning
        // false reports every other code as not handled here.
        if (requestCode == 0) {
            mLoadingTitleView.showLoading();
            return true;
        }
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == 0) {
            mLoadingTitleView.hideLoading();
            return true;
        }
        return false;
    }

    @Override
    public void onGetSecurityData(ACAccountSecurityData securityData) {
        // Each fetch replaces the snapshot whole and redraws all four cells.
        this.mSecurityData = securityData;
        this.updateDisplay();
    }

    @Override
    public void onBindQQSuccess() {
        // Fetches again so the cell reads 已绑定, then shows the success alert.
        this.refresh();
        NPAlertDialog.alert(this.getContext(), "绑定成功", null);
    }

    @Override
    public void onBindWxSuccess() {
        this.refresh();
        NPAlertDialog.alert(this.getContext(), "绑定成功", null);
    }

    @Override
    public void onUnbindSuccess() {
        // Unlike the bind callbacks, the refresh here waits until the alert's action is tapped.
        NPAlertDialog.alert(this.getContext(), "温馨提示", "已成功解除绑定", action -> {
            this.refresh();
        });
    }

    @Override
    public void onCancelAccountSuccess() {
        // Logs out first, then pops the navigation stack back to its root.
        AccountManager.loginOut(getContext());
        requireNavigationFragment().popToRoot(true);
    }
}
