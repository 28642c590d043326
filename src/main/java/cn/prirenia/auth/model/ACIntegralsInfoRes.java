/*
 * Gson model of the points summary. The "list" key holds the totals plus an ACIntegralTaskModel
 * that groups task items into five lists by task kind.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.model.BaseRes;

import java.util.ArrayList;

public class ACIntegralsInfoRes extends BaseRes {

    public ACIntegralModel list;

    /**
     * Point totals are kept as strings, except exchange_score, which is an int.
     */
    public class ACIntegralModel {
        public String money_score;
        public String sum_score;
        /*
         * 勋章度达到的积分级别
         */
        public int exchange_score;
        public ACIntegralTaskModel data;
    }

    public class ACIntegralTaskModel {
        /*
         * 登录相关积分
         */
        public ArrayList<ACIntegralTaskItemModel> a_l;
        /*
         * 回答相关积分
         */
        public ArrayList<ACIntegralTaskItemModel> a_r;
        /*
         * 上传作品
         */
        public ArrayList<ACIntegralTaskItemModel> v_u;

        /*
         * 观看作品
         */
        public ArrayList<ACIntegralTaskItemModel> v_w;
        /*
         * vip赠送
         */
        public ArrayList<ACIntegralTaskItemModel> v_c;

    }

    /**
     * One task entry; all three values are strings as sent by the server.
     */
    public class ACIntegralTaskItemModel {
        /*
         * 线的长度对应相关积分所需完成的步骤,
         */
        public String s_num;
        public String score;
        public String nums;
    }
}
