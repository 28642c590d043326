/*
 * Response holding the wallet balance, an unparsed money string under list.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class ACWalletBalanceRes extends BaseRes {

    public WalletBalanceModel list;

    public static class WalletBalanceModel implements NPProguardKeepType {
        public String money;
    }
}
