/*
 * Static front for account state that forwards each query to one installed
 * NPAccountManagerDelegate. Until a delegate is set, or after it is set to null, every query
 * answers as logged out: false, null, or VIP level 0.
 */
package cn.prirenia.common.data;

import androidx.annotation.Nullable;

public class NPAccountManager {
    private static NPAccountManagerDelegate accountManagerDelegate;

    public static void setAccountManagerDelegate(NPAccountManagerDelegate delegate) {
        accountManagerDelegate = delegate;
    }

    public static boolean isLogin() {
        return accountManagerDelegate != null && accountManagerDelegate.isLogin();
    }

    public static boolean ensureLogin(boolean shouldShowLoginPage) {
        // With no delegate this returns false and shows no login page.
        return accountManagerDelegate != null && accountManagerDelegate.ensureLogin(shouldShowLoginPage);
    }

    @Nullable
    public static String token() {
        return accountManagerDelegate == null ? null : accountManagerDelegate.token();
    }

    /**
     * Falls back to def both when no delegate is set and when the delegate returns null; e.g.
     * tokenOrElse("guest") then gives "guest".
     */
    public static String tokenOrElse(String def) {
        if (accountManagerDelegate == null) {
            return def;
        }
        String token = accountManagerDelegate.token();
        if (token == null) {
            return def;
        }
        return token;
    }

    @Nullable
    public static String username() {
        return accountManagerDelegate == null ? null : accountManagerDelegate.username();
    }

    @Nullable
    public static String userId() {
        return accountManagerDelegate == null ? null : accountManagerDelegate.userId();
    }

    @Nullable
    public static String userAvatar() {
        return accountManagerDelegate == null ? null : accountManagerDelegate.userAvatar();
    }

    public static int npVipLevel() {
        return accountManagerDelegate == null ? 0 : accountManagerDelegate.npVipLevel();
    }
}
