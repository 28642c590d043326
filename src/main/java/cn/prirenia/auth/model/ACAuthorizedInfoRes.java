/*
 * Gson model of a user's certification details read from the "list" key. It derives the auth type
 * from kqy_rank_id and a display location from province and city.
 */
package cn.prirenia.auth.model;

import cn.prirenia.auth.enums.NpAuthTypeHelper;
import cn.prirenia.uikit.utils.StringUtils;

import com.google.gson.annotations.SerializedName;

public class ACAuthorizedInfoRes {
    @SerializedName("list")
    public ACAuthorizedInfo info;

    public static class ACAuthorizedInfo {
        public String province;
        public String city;
        public String companyname;
        public String legal_name;
        public String legal_tel;

        /**
         * 1 - 管理员
         * 2 - 普通用户
         * 3 - 企业认证用户
         * 4 - 个人认证用户
         */
        public String kqy_rank_id;

        /**
         * Delegates to NpAuthTypeHelper, so a null or unknown id gives none.
         */
        public int authType() {
            return NpAuthTypeHelper.authTypeFrom(kqy_rank_id);
        }

        public String professionname;

        /* 认证审核状态 */
        public String status;

        public String real_name;

        /**
         * Both parts must be non-blank, or the result is "". Equal values collapse to one, e.g.
         * "上海"/"上海" gives "上海", while "广东"/"深圳" gives "广东 深圳".
         */
        public String showLocation() {
            if (StringUtils.isNotBlank(province) && StringUtils.isNotBlank(city)) {
                if (province.equals(city)) {
                    return city;
                } else {
                    return province + " " + city;
                }
            } else {
                return "";
            }
        }
    }
}
