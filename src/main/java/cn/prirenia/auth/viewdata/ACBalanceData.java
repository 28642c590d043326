/*
 * Wraps a wallet-balance response into a single double for display, parsing the text money field
 * with StringUtils.parseDouble. A fresh instance starts at zero.
 */
package cn.prirenia.auth.viewdata;

import cn.prirenia.auth.model.ACWalletBalanceRes;
import cn.prirenia.uikit.utils.StringUtils;

/**
 * 钱包余额数据(视图数据,用于简化展示,非网络接口专用数据)
 */
public class ACBalanceData {
    public double balance;

    public ACBalanceData() {
        balance = 0;
    }

    public static ACBalanceData wrapFrom(ACWalletBalanceRes.WalletBalanceModel walletBalanceRes) {
        ACBalanceData balanceData = new ACBalanceData();
        balanceData.balance = StringUtils.parseDouble(walletBalanceRes.money);
        return balanceData;
    }
}
