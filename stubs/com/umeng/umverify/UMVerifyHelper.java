// Stand-in for Umeng U-Verify's UMVerifyHelper (com.umeng.umsdk:uverify, not on Maven Central): one-key login, whose carrier side can't be had here.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.UUID;

/**
 * Without a carrier to ask, the environment is usable when the SIM is ready, and a login hands back
 * a fresh token at once, as if the user had tapped the auth page's login button. Results arrive on
 * the main thread, after the calling code has run.
 */
public class UMVerifyHelper {

    private static final String CODE_TOKEN_SUCCESS = "600000";
    private static final String CODE_START_AUTH_PAGE_SUCCESS = "600001";
    private static final String CODE_ENV_CHECK_SUCCESS = "600024";
    private static final String CODE_ENV_CHECK_FAIL = "600013";

    private static UMVerifyHelper sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UMTokenResultListener mListener;

    private UMVerifyHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new UMVerifyHelper(context);
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    // There is no carrier service to show the SDK key to.
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(UMTokenResultListener listener) {
        mListener = listener;
    }

    public void checkEnvAvailable(int type) {
        final UMTokenResultListener listener = mListener;
        final boolean available = isEnvAvailable();
        mHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (available) {
                listener.onTokenSuccess(UMTokenRet.toJson(CODE_ENV_CHECK_SUCCESS, "env available", null));
            } else {
                listener.onTokenFailed(UMTokenRet.toJson(CODE_ENV_CHECK_FAIL, "env unavailable", null));
            }
        });
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        final boolean available = isEnvAvailable();
        mHandler.post(() -> {
            if (available) {
                listener.onTokenSuccess("standin");
            } else {
                listener.onTokenFailed("standin", UMTokenRet.toJson(CODE_ENV_CHECK_FAIL, "env unavailable", null));
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        final UMTokenResultListener listener = mListener;
        if (listener == null) {
            return;
        }
        if (!isEnvAvailable()) {
            mHandler.post(() -> listener.onTokenFailed(UMTokenRet.toJson(CODE_ENV_CHECK_FAIL, "env unavailable", null)));
            return;
        }
        final String token = UUID.randomUUID().toString();
        mHandler.post(() -> {
            listener.onTokenSuccess(UMTokenRet.toJson(CODE_START_AUTH_PAGE_SUCCESS, "auth page shown", null));
            listener.onTokenSuccess(UMTokenRet.toJson(CODE_TOKEN_SUCCESS, "token", token));
        });
    }

    // No auth page is shown, so there is no loading mark, page or custom view to take away.
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegistViewConfig(String viewId, UMAuthRegisterViewConfig config) {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    private boolean isEnvAvailable() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
