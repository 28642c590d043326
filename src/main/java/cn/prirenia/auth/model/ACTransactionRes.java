/*
 * Response holding one page of transaction rows.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class ACTransactionRes extends BaseRes {

    public ArrayList<ACTransactionItemModel> list;

    /**
     * Every value, including amounts and times, is kept as a raw string, so callers must parse
     * money and addtime themselves.
     */
    public static class ACTransactionItemModel implements NPProguardKeepType {
        public String id;
        public String user_nicename;
        public String name;
        public String money;
        public String money_explain;
        public String remark;
        public String type;
        public String flowid;
        public String addtime;
        public String paytime;
        public String pay_type;
        public String s_name;
        public String companyname;
    }

}
