/*
 * Balance response: the inherited more-data flag plus a nested model holding the balance string.
 */
package cn.prirenia.common.model;

/**
 * 账户余额请求结果模型
 *
 */
public class NPBalanceRes extends BaseRes {
    public NPBalanceModel list;

    public static class NPBalanceModel extends NPModel {

        /** 账户余额 */
        public String money;
    }
}
