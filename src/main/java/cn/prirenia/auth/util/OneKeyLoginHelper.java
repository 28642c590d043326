/*
 * Wraps the UMVerify one-key login SDK. setup registers a check listener, sets the SDK key and
 * asks whether the environment supports one-key login. The check result sets mVerifyEnable, which
 * getLoginToken reads before it configures the authorization page once, installs a token listener,
 * requests a token and shows a waiting dialog. The token listener hides that dialog on each
 * result, hands a token to the caller and closes the page. A custom switch-account view also
 * closes the page.
 */
package cn.prirenia.auth.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.prirenia.auth.R;
import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
public class OneKeyLoginHelper {

    private static final String TAG = "OneKeyLoginHelper";
    private final Context mContext;
    // Assigned only in setup. getLoginToken, accelerateLoginPage and configLoginTokenPort all
    // dereference it, so setup must run first and must get past getInstance without an exception.
    private UMVerifyHelper mUMVerifyHelper;
    // Makes configLoginTokenPort register the custom view and UI config once per helper.
    private boolean umAlreadyConfig = false;
    private UMTokenResultListener mTokenResultListener;
    protected NPWaitingDialog mWaitingDialog;

    public OneKeyLoginHelper(Context context) {
        mContext = context;
    }

    public void setup() {
        try {
            // 设置秘钥，并检查一键登录环境是否可用
            mUMVerifyHelper = UMVerifyHelper.getInstance(mContext, mCheckResultListener);
            mUMVerifyHelper.setAuthSDKInfo(NPSdkConfig.config().um_verify_key());
            mUMVerifyHelper.checkEnvAvailable(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts as true, so getLoginToken goes ahead before the environment check has answered. Only
    // a failed check turns it off.
    private boolean mVerifyEnable = true;

    // On a successful check, result code "600024" in the returned JSON calls accelerateLoginPage
    // with a timeout of 5000. Any other code only enables login.
    private final UMTokenResultListener mCheckResultListener = new UMTokenResultListener() {

        @Override
        public void onTokenSuccess(String s) {
            Logger.d("checkEnvAvailable：" + s);
            mVerifyEnable = true;
            if (mDelegate != null) {
                mDelegate.onCheckEnableResult(true);
            }
            UMTokenRet tokenRet = UMTokenRet.fromJson(s);
            String resultCode = tokenRet.getCode();
            if ("600024".equals(resultCode)) {
                accelerateLoginPage(5000);
            }
        }

        @Override
        public void onTokenFailed(String errorMsg) {
            mVerifyEnable = false;
            if (mDelegate != null) {
                mDelegate.onCheckEnableResult(false);
            }
        }
    };

    // When the environment check has failed, this shows a toast and returns without touching the
    // SDK. Otherwise it configures the page once, builds a new token listener around
    // getLoginTokenListener and installs it, starts the token request with overTime passed through
    // unchanged, and shows the waiting dialog last.
    public void getLoginToken(int overTime, IGetLoginTokenListener getLoginTokenListener) {
        if (!mVerifyEnable) {
            ToastUtils.toast("当前设备不支持一键登录，请检测SIM卡后重新尝试");
            return;
        }
        configLoginTokenPort();

        mTokenResultListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // Each success callback closes the waiting dialog first, whatever the result code.
                hideLoadingDialog();
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    String resultCode = tokenRet.getCode();
                    //启动授权页成功
                    if ("600001".equals(resultCode)) {
                        Logger.d("唤起授权页成功：" + s);
                    }
                    // 获取token成功
                    if ("600000".equals(resultCode)) {
                        Logger.d("获取token成功：" + s);
                        // The token reaches the caller before the SDK's loading view and
                        // authorization page are closed. A null listener skips only the hand-off.
                        String token = tokenRet.getToken();
                        if (getLoginTokenListener != null) {
                            getLoginTokenListener.onGetLoginToken(token);
                        }
                        //获取token成功，关闭授权页
                        mUMVerifyHelper.hideLoginLoading();
                        mUMVerifyHelper.quitLoginPage();
                    }
                } catch (Exception e) {
                    // A parse exception is printed, and the rest of the try block is skipped.
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(String s) {
                Logger.e("获取一键登录token失败：" + s);
                hideLoadingDialog();
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    String resultCode = tokenRet.getCode();
                    // Any code other than "700000" shows a toast about switching to another login
                    // method. The page is closed in every failure case, including a parse
                    // exception.
                    if (!"700000".equals(resultCode)) {
                        Toast.makeText(mContext, "一键登录失败切换到其他登录方式", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mUMVerifyHelper.quitLoginPage();
            }
        };

        mUMVerifyHelper.setAuthListener(mTokenResultListener);
        mUMVerifyHelper.getLoginToken(mContext, overTime);
        // The dialog is shown after the request starts, and the token listener hides it.
        showLoadingDialog("正在唤起授权页");
    }

    /**
     * SDK加速拉起授权页
     */
    public void accelerateLoginPage(int timeout) {
        // Both outcomes are only logged; the failure log prints the second string argument.
        mUMVerifyHelper.accelerateLoginPage(timeout, new UMPreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                Log.e(TAG, "预取号成功: " + s);
            }

            @Override
            public void onTokenFailed(String s, String s1) {
                Log.e(TAG, "预取号失败：, " + s1);
            }
        });
    }

    private void configLoginTokenPort() {
        if (umAlreadyConfig) {
            return;
        }
        umAlreadyConfig = true;

        //移除配置
        mUMVerifyHelper.removeAuthRegisterXmlConfig();
        mUMVerifyHelper.removeAuthRegisterViewConfig();

        // 切换账号控件：点击时退出授权页
        mUMVerifyHelper.addAuthRegistViewConfig("switch_acc_tv", new UMAuthRegisterViewConfig.Builder()
                .setRootViewId(0)
                .setCustomInterface(context -> {
                    mUMVerifyHelper.quitLoginPage();
                    hideLoadingDialog();
                })
                .build());

        // Uses sensor-driven portrait by default. Only on API level 26 (Build.VERSION_CODES.O)
        // does it use SCREEN_ORIENTATION_BEHIND, which follows the activity underneath.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        UMAuthUIConfig.Builder builder = new UMAuthUIConfig.Builder()
                // 隐私协议栏文字颜色及隐私名称颜色设置
                .setAppPrivacyColor(Color.parseColor("#002E00"), ResUtils.getColor(R.color.color_accent))
                // 设置隐私栏状态，是否已选中
                .setPrivacyState(false)
                // 协议复选框是否隐藏
                .setCheckboxHidden(false)
                // 隐藏状态栏，颜色透明
                .setStatusBarHidden(true)
                .setStatusBarColor(ResUtils.getColor(R.color.transparent))
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) //沉浸式
                .setLightColor(true) //白底深字

                // 导航栏背景色
                .setNavColor(ResUtils.getColor(R.color.color_accent))
                // 协议webView导航栏背景颜色
                .setWebNavColor(ResUtils.getColor(R.color.color_accent))

                // 授权页activity的进出场动画
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")

                // 运营商协议名称前后缀
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")

                // 项目logo
                .setLogoImgPath("img_logo")

                // 登录按钮背景图片
                .setLogBtnBackgroundPath("comm_btn_accent_bg")
                .setScreenOrientation(screenOrientation);

        mUMVerifyHelper.setAuthUIConfig(builder.create());
    }

    // The dialog is created once and reused. Each call makes it non-cancelable and replaces its
    // message before showing it.
    protected void showLoadingDialog(String message) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new NPWaitingDialog(mContext);
        }
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.setMessage(message);
        mWaitingDialog.show();
    }

    // Does nothing when the dialog was never created or is not showing.
    protected void hideLoadingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    public interface IGetLoginTokenListener {
        void onGetLoginToken(String token);
    }

    public interface ICheckEnableListener {
        void onCheckEnableResult(boolean enable);
    }

    // Read by the environment-check listener; while it is null, check results are not forwarded.
    private ICheckEnableListener mDelegate;
}
