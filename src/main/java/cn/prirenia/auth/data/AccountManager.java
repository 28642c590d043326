/*
 * Holds the signed-in account for the app and answers login queries for shared code. A lazily
 * created singleton registers itself as the NPAccountManager delegate and keeps the session in
 * mAccountData. The session is stored as Gson JSON in UserDefaults. setup restores it, drops it if
 * the JWT has expired, and asks the IM handler to auto-login. onLoginSuccess and loginOut change
 * the session, persist it, call the IM handler and post the SIGN_IN or SIGN_OUT notification. The
 * static accessors read ourInstance directly, so they rely on getInstance having created it, and
 * return fixed defaults while signed out.
 */
package cn.prirenia.auth.data;

import android.content.Context;

import cn.prirenia.auth.enums.NPAuthType;
import cn.prirenia.auth.enums.NPGenderType;
import cn.prirenia.auth.enums.NPVipLevel;
import cn.prirenia.auth.model.ACSimpleUserinfoRes;
import cn.prirenia.auth.router.ACRouter;
import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.data.NPAccountManagerDelegate;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.uikit.kvo.INotificationObserver;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.JwtUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.google.gson.Gson;

public class AccountManager implements NPAccountManagerDelegate {
    /**
     * Callbacks into the IM layer: onAutoLoginIM after a restored session, onLoginIM with the IM
     * sign and user id on a fresh login, and onLoginOut after the session has been cleared.
     */
    public interface IMHandler {
        void onAutoLoginIM();

        void onLoginIM(String sign, String userid);

        void onLoginOut();
    }

    /**
     * 登录、退出登录通知
     */
    public static final String NOTIFICATION_SIGN_IN = "AccountManager:NOTIFICATION_SIGN_IN";
    /**
     * Both names are posted with a null payload, so observers added through registerLoginObserver
     * tell sign-in from sign-out only by the name.
     */
    public static final String NOTIFICATION_SIGN_OUT = "AccountManager:NOTIFICATION_SIGN_OUT";

    /**
     * 多线程时的锁标记
     */
    private static final Object sSync = new Object();

    /**
     * 单例对象
     */
    private static AccountManager ourInstance;

    /**
     * 用户属性缓存键
     */
    private static final String PREF_ACCOUNT_DATA = "PREF_ACCOUNT_DATA";


    /**
     * Current session; null means signed out, and each accessor that reads it falls back to a
     * default in that case.
     */
    private ACAccountData mAccountData;

    /**
     * May be null; every call site checks it before calling, so IM callbacks are simply skipped
     * until a handler is set.
     */
    private IMHandler mIMHandler;

    /**
     * 获取唯一实例
     *
     * @return AccountManager
     */
    public static AccountManager getInstance() {
        // Only creation is guarded, so concurrent first calls still build a single instance and
        // register a single delegate.
        synchronized (sSync) {
            if (ourInstance == null) {
                ourInstance = new AccountManager();
            }
        }
        return ourInstance;
    }

    private AccountManager() {
        // From here on, calls through NPAccountManager are answered by this instance.
        NPAccountManager.setAccountManagerDelegate(this);
    }

    /**
     * Call after getInstance and after setOnLoginListener: onAutoLoginIM fires only if the handler
     * is already set when the cache is restored.
     */
    public void setup() {
        ourInstance._resumeFromCache();
        if (ourInstance.isLogin() && ourInstance.mIMHandler != null) {
            ourInstance.mIMHandler.onAutoLoginIM();
        }
    }

    /**
     * Writes through ourInstance, so getInstance must have run before this is called.
     */
    public static void setOnLoginListener(IMHandler IMHandler) {
        ourInstance.mIMHandler = IMHandler;
    }

    /**
     * Stores the new account, starts IM login with its imToken and userId, then persists it.
     * Like sign-out, this method then posts its notification.
     */
    public static void onLoginSuccess(ACAccountData accountData) {
        // The session is stored before the IM callback and the SIGN_IN post, so both already see
        // isLogin() as true and token() as the new token.
        ourInstance.mAccountData = accountData;
        if (ourInstance.mIMHandler != null) {
            ourInstance.mIMHandler.onLoginIM(accountData.imToken, accountData.userId);
        }
        ourInstance._saveToCache();
        NotificationCenter.postNotification(NOTIFICATION_SIGN_IN, null);
    }


    /**
     * Goes through getInstance, unlike its siblings; updateMineData ignores the update while
     * signed out.
     */
    public static void updateUserinfo(ACSimpleUserinfoRes.SimpleUserinfo data) {
        getInstance().updateMineData(data);
    }

    /**
     * Returns early when signed out, so a second call posts no extra SIGN_OUT; the IM handler is
     * told only after the session is cleared and the notification posted.
     */
    public static void loginOut(Context context) {
        if (!ourInstance.isLogin()) {
            return;
        }
        ourInstance._onLoginOut();
        if (ourInstance.mIMHandler != null) {
            ourInstance.mIMHandler.onLoginOut();
        }
    }


    /**
     * Kept in memory only; it is not part of the cached account JSON, so it must be set again
     * after a restart.
     */
    public static void setUMDeviceToken(String deviceToken) {
        ourInstance.umDeviceToken = deviceToken;
    }

    public static void registerLoginObserver(INotificationObserver observer) {
        NotificationCenter.register(observer, NOTIFICATION_SIGN_IN);
        NotificationCenter.register(observer, NOTIFICATION_SIGN_OUT);
    }

    public static void unregisterLoginObserver(INotificationObserver observer) {
        NotificationCenter.unregister(observer, NOTIFICATION_SIGN_IN);
        NotificationCenter.unregister(observer, NOTIFICATION_SIGN_OUT);
    }

    /**
     * A blank cache leaves mAccountData null. Otherwise the JSON is parsed, and an expired token
     * clears the session, removes the cache entry through the null branch of _saveToCache, and
     * shows a toast.
     */
    private void _resumeFromCache() {
        String json = UserDefaults.stringValue(PREF_ACCOUNT_DATA);
        if (StringUtils.isBlank(json)) {
            return;
        }
        Gson gson = new Gson();
        mAccountData = gson.fromJson(json, ACAccountData.class);
        boolean isExpired = JwtUtils.isExpired(mAccountData.token);
        if (isExpired) {
            Logger.w("登录已过期: " + isExpired);
            mAccountData = null;
            _saveToCache();
            ToastUtils.toastLong("登录已过期，请重新登录");
        }
    }

    /**
     * A null session removes the key instead of storing JSON, so a later _resumeFromCache sees a
     * blank value and stays signed out.
     */
    private void _saveToCache() {
        if (mAccountData == null) {
            UserDefaults.remove(PREF_ACCOUNT_DATA);
            return;
        }
        Gson gson = new Gson();
        UserDefaults.put(PREF_ACCOUNT_DATA, gson.toJson(mAccountData));
    }

    /**
     * The session is cleared and persisted before SIGN_OUT is posted, so observers already read
     * isLogin() as false.
     */
    private void _onLoginOut() {
        mAccountData = null;
        _saveToCache();
        NotificationCenter.postNotification(NOTIFICATION_SIGN_OUT, null);
    }

    /**
     * 用户数据相关
     */

    private String umDeviceToken;

    /**
     * Merges into the current session and re-saves it; the update is dropped while signed out.
     */
    private void updateMineData(ACSimpleUserinfoRes.SimpleUserinfo data) {
        if (mAccountData == null) {
            return;
        }
        mAccountData.updateWith(data);
        _saveToCache();
    }

    public static String umengDeviceToken() {
        return ourInstance.umDeviceToken;
    }

    /**
     * Same logic as ensureLogin: true when a token is present; otherwise it opens the login page
     * only if alertLogin is set, and returns false.
     */
    public static boolean ensureToken(boolean alertLogin) {
        if (ourInstance.isLogin()) {
            return true;
        } else {
            if (alertLogin) {
                ACRouter.goToLogin();
            }
            return false;
        }
    }

    public static String userName() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return null;
        }
        return accountData.username;
    }

    /**
     * Never returns null: gives "" when signed out or when the username is blank. userName, by
     * contrast, returns null when signed out.
     */
    public static String showName() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return "";
        }
        String name = accountData.username;
        if (StringUtils.isNotBlank(name)) {
            return name;
        }
        return "";
    }

    public static String userAvatarLink() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return null;
        }
        return accountData.getAvatar();
    }

    /**
     * Falls back to male when signed out.
     */
    public static int userSex() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return NPGenderType.male;
        }
        return accountData.genderType;
    }

    @NPVipLevel
    public static int vipLevel() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return NPVipLevel.none;
        }
        return accountData.vipLevel;
    }

    @NPAuthType
    public static int authType() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return NPAuthType.none;
        }
        return accountData.authType;
    }

    /**
     * This method and the two below turn the balance fields into text with String.valueOf, and
     * return "0" while signed out.
     */
    public static String amountStr() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return "0";
        }
        return String.valueOf(accountData.totalBalance);
    }

    public static String sumPointsStr() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return "0";
        }
        return String.valueOf(accountData.totalPoints);
    }

    public static String sumEquityStr() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return "0";
        }
        return String.valueOf(accountData.totalEquity);
    }

    /**
     * True only for individual (4) or organization (3). Manager (1), none (2) and a signed-out
     * user (authType none) give false.
     */
    public static boolean isAudit() {
        return authType() == NPAuthType.individual || authType() == NPAuthType.organization;
    }

    public static String imUserSign() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return null;
        }
        return accountData.imToken;
    }

    /**
     * Gives 2 while signed out; otherwise the stored rewardPoints.
     */
    public static int loginRewardPoints() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return 2;
        } else {
            return accountData.rewardPoints;
        }
    }

    /**
     * False when either id is blank, including while signed out. Otherwise it is an exact,
     * case-sensitive match, so "12" against "012" is false.
     */
    public static boolean isSelf(String targetUserId) {
        String userId = ourInstance.userId();
        if (StringUtils.isBlank(targetUserId) || StringUtils.isBlank(userId)) {
            return false;
        }
        return targetUserId.equals(userId);
    }

    ///////////////////
    // interface from `NPAccountManagerDelegate`
    @Override
    public boolean isLogin() {
        // Only checks that a token is present. Expiry is checked only when the cache is restored
        // in _resumeFromCache.
        return StringUtils.isNotBlank(token());
    }

    @Override
    public boolean ensureLogin(boolean needShowLoginPage) {
        if (ourInstance.isLogin()) {
            return true;
        } else {
            if (needShowLoginPage) {
                ACRouter.goToLogin();
            }
            return false;
        }
    }

    @Override
    public String token() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return null;
        }
        return accountData.token;
    }

    @Override
    public String userId() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return null;
        }
        return accountData.userId;
    }

    /**
     * Mirrors showName: "" when signed out or when the name is blank.
     */
    @Override
    public String username() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return "";
        }
        String name = accountData.username;
        if (StringUtils.isNotBlank(name)) {
            return name;
        }
        return "";
    }

    @Override
    public String userAvatar() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return null;
        }
        return accountData.getAvatar();
    }

    /**
     * Mirrors vipLevel for callers going through the delegate interface.
     */
    @Override
    public int npVipLevel() {
        ACAccountData accountData = ourInstance.mAccountData;
        if (accountData == null) {
            return NPVipLevel.none;
        }
        return accountData.vipLevel;
    }
}
