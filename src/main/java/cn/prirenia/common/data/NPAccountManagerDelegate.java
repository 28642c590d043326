/*
 * Account operations that a host module implements and installs through
 * NPAccountManager.setAccountManagerDelegate.
 */
package cn.prirenia.common.data;

public interface NPAccountManagerDelegate {
    boolean isLogin();

    boolean ensureLogin(boolean shouldShowLoginPage);

    String token();

    String username();

    String userId();

    String userAvatar();

    int npVipLevel();
}
