/*
 * Response body for a payment request; its list holds the signing data for either payment channel.
 * Gson maps the JSON keys sing and package onto alipaySign and packageStr, since package is a Java
 * keyword and cannot be a field name.
 */
package cn.prirenia.tools.teleprompter.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;
import cn.prirenia.uikit.utils.StringUtils;

import com.google.gson.annotations.SerializedName;

public class TPVipPayRes extends BaseRes {

    public TPPayModel list;

    public static class TPPayModel implements NPProguardKeepType {

        // 支付宝
        @SerializedName("sing")
        public String alipaySign;

        // 微信支付
        public String appid;
        public String noncestr;
        @SerializedName("package")
        public String packageStr;
        public String partnerid;
        public String prepayid;
        public String sign;
        public long timestamp;

        /**
         * True only when all six of these fields pass StringUtils.isNotBlank; timestamp and
         * alipaySign are not part of the check.
         */
        public boolean isWxPayValid() {
            return StringUtils.isNotBlank(appid)
                    && StringUtils.isNotBlank(noncestr)
                    && StringUtils.isNotBlank(packageStr)
                    && StringUtils.isNotBlank(prepayid)
                    && StringUtils.isNotBlank(partnerid)
                    && StringUtils.isNotBlank(sign)
                    ;
        }

    }

}
