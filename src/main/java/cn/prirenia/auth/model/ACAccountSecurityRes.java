/*
 * Gson model of account security data read from the "list" key: the login phone or name plus bind
 * flags.
 */
package cn.prirenia.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户账号安全信息：用户名或手机号，是否可绑定微信，qq,微博
 */

public class ACAccountSecurityRes {
    @SerializedName("list")
    public ACAccountSecurityModel data;

    public static class ACAccountSecurityModel {
        /*
         * 用户名或者手机号码
         */
        public String phone_num;

        /*
         * 微信，1，可绑定，0为已绑定，其他字段一样
         */
        public int wx = 1;
        /*
         * qq是否可绑定,1可绑定,0为已绑定
         */
        public int qq = 1;
        /**
         * wb follows the same 1/0 rule as wx. Gson runs the default constructor here, so a flag
         * missing from the JSON stays 1.
         */
        public int wb = 1;

        public String phone;
        public String pwd;
    }
}
