/*
 * Gson model of the login response. The "list" key carries the user id, tokens, IM sign, balances,
 * membership flag and rank id.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.libs.gson.IntTypeAdapter;
import cn.prirenia.common.model.BaseRes;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class ACLoginRes extends BaseRes {
    @SerializedName("list")
    public ACLoginModel data;

    /**
     * sum_money, sum_score and score go through IntTypeAdapter, while sum_equity and is_member use
     * Gson's default int parsing. All of them stay 0 when the key is absent.
     */
    public static class ACLoginModel {
        public String userid;
        public String is_pay;
        public String user_nicename;
        public String avatar;
        public String kan_token;
        public String im_sign;
        /*
         * 用户残留价值总额
         */
        @JsonAdapter(IntTypeAdapter.class)
        public int sum_money = 0;
        /*
         * 用户残留剪映点总额
         */
        @JsonAdapter(IntTypeAdapter.class)
        public int sum_score = 0;
        /*
         * 赠送积分总数
         */
        @JsonAdapter(IntTypeAdapter.class)
        public int score = 0;

        /*
         * 残留总权益,单位分钟
         */
        public int sum_equity = 0;

        public int is_member = 0;

        /**
         *  1管理员，2普通用户，3企业认证用户，4个人认证用户
         */
        public String kqy_rank_id;
    }
}
