/*
 * Gson model of a paged points history: a list of change records with time, amount, note,
 * direction and source.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.model.BaseRes;

import java.util.ArrayList;

public class ACIntegralRecordRes extends BaseRes {

    public ArrayList<IntegralRecordModel> list;

    /**
     * All fields, including the amount num, arrive as strings, so callers parse them themselves.
     */
    public static class IntegralRecordModel {
        public String id;
        /*
         * 创建时间
         */
        public String ctime;
        /*
         * 变化积分
         */
        public String num;
        /*
         * 描述
         */
        public String note;
        /*
         * 1=>减少，2=>增加,
         */
        public String type;

        public String is_del;

        /*
         * 0,福利中心
           1,vip中心
           2,积分中心
           3,注册
         */
        public String rel_type;

    }

}
