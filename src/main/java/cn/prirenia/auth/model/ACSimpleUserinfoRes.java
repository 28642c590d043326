/*
 * Gson model of a short user summary, whose payload sits under the JSON key "list". Raw member and
 * certification values are turned into app-level levels by the NPVipLevelHelper and
 * NpAuthTypeHelper helpers.
 */
package cn.prirenia.auth.model;

import cn.prirenia.auth.enums.NPVipLevelHelper;
import cn.prirenia.auth.enums.NpAuthTypeHelper;

import com.google.gson.annotations.SerializedName;

public class ACSimpleUserinfoRes {

    @SerializedName("list")
    public SimpleUserinfo data;

    public static class SimpleUserinfo {
        /**
         * 用户名称
         */
        @SerializedName("user_nicename")
        public String username;

        /**
         * 用户头像
         */
        public String avatar;

        /**
         * 是否为会员
         */
        private int is_member = 0;

        /**
         * 可用余额
         */
        public Double sum_money;

        /**
         * 可用枚币
         */
        public int sum_equity;

        /**
         * 会员天数
         */
        public String sum_score;

        private String xue_id;

        /**
         * 认证类型
         */
        private String kqy_rank_id;

        /**
         * Maps is_member through NPVipLevelHelper. The field starts at 0, which stays in place
         * when the key is absent, as long as Gson builds the object through its no-argument
         * constructor.
         */
        public int vipLevel() {
            return NPVipLevelHelper.vipLevelFrom(is_member);
        }

        /**
         * Maps the kqy_rank_id string to an auth type through NpAuthTypeHelper.
         */
        public int authType() {
            return NpAuthTypeHelper.authTypeFrom(kqy_rank_id);
        }
    }

}
