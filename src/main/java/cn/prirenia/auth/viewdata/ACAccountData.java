/*
 * Holds the signed-in user's account state for display. wrapFrom builds it once from a login
 * response, and updateWith later refreshes it in place from a lighter user-info response. Only
 * wrapFrom sets token, userId and imToken, so a refresh keeps those values. updateWith replaces
 * the name, points, balance, equity, VIP level and auth level, but keeps the avatar when the new
 * one is blank. The String setters parse text and leave the old value untouched when parsing
 * fails.
 */
package cn.prirenia.auth.viewdata;

import cn.prirenia.auth.enums.NPVipLevelHelper;
import cn.prirenia.auth.enums.NpAuthTypeHelper;
import cn.prirenia.auth.model.ACLoginRes;
import cn.prirenia.auth.model.ACSimpleUserinfoRes;
import cn.prirenia.uikit.utils.StringUtils;

/**
 * 用户账户相关信息(视图数据,用于简化展示,非网络接口专用数据)
 */
public class ACAccountData {
    public String token;
    public String userId;
    public String username;
    public String avatar;
    public String imToken;
    public int authType = 2;
    public int vipLevel = 0;
    public int genderType = 1;
    //钱包余额
    public double totalBalance = 0;
    //总马克
    public int totalPoints = 0;
    //星币
    public int totalEquity = 0;
    //悬赏马克
    public int rewardPoints = 0;


    //登录账号相关信息包装方法
    public static ACAccountData wrapFrom(ACLoginRes.ACLoginModel loginRes) {
        ACAccountData accountData = new ACAccountData();
        accountData.token = loginRes.kan_token;
        accountData.userId = loginRes.userid;
        accountData.username = loginRes.user_nicename;
        accountData.avatar = loginRes.avatar;
        // Raw rank and membership codes from the response go through the helper classes rather
        // than being copied, so authType and vipLevel hold converted levels.
        accountData.authType = NpAuthTypeHelper.authTypeFrom(loginRes.kqy_rank_id);
        accountData.vipLevel = NPVipLevelHelper.vipLevelFrom(loginRes.is_member);
        accountData.totalBalance = loginRes.sum_money;
        accountData.totalPoints = loginRes.sum_score;
        accountData.totalEquity = loginRes.sum_equity;
        accountData.rewardPoints = loginRes.score;
        accountData.imToken = loginRes.im_sign;
        return accountData;
    }

    //更新信息
    public void updateWith(ACSimpleUserinfoRes.SimpleUserinfo simpleUserinfo) {
        this.username = simpleUserinfo.username;
        // A blank avatar in the refresh keeps the current one, so a response without a picture
        // does not clear the image shown.
        if (StringUtils.isNotBlank(simpleUserinfo.avatar)) {
            this.avatar = simpleUserinfo.avatar;
        }
        // Points arrive as text and go through the String setter, which truncates fractions.
        this.setTotalPoints(simpleUserinfo.sum_score);
        this.setTotalBalance(simpleUserinfo.sum_money.doubleValue());
        this.setTotalEquity(simpleUserinfo.sum_equity);
        this.vipLevel = simpleUserinfo.vipLevel();
        this.authType = simpleUserinfo.authType();
    }

    public String getAvatar() {
        return avatar;
    }

    public void setTotalBalance(double balance) {
        this.totalBalance = balance;
    }

    /**
     * On text that cannot be parsed, including null (Double.parseDouble throws on null), the
     * exception is printed and the previous balance is kept.
     */
    public void setTotalBalance(String balanceStr) {
        try {
            this.totalBalance = Double.parseDouble(balanceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTotalPoints(String pointsStr) {
        try {
            // Parsing through double accepts "12.0" and truncates "12.9" to 12. By Java's cast
            // rules, values beyond int range become Integer.MAX_VALUE or MIN_VALUE.
            this.totalPoints = (int) Double.parseDouble(pointsStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTotalEquity(int totalEquity) {
        this.totalEquity = totalEquity;
    }
}
