/*
 * Payment response whose list object holds the order fields, and Gson maps the JSON keys "package"
 * and "sing" onto packageStr and alipaySign. The first mapping is needed because package is a
 * reserved Java word and can't be a field name.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPModel;
import cn.prirenia.uikit.utils.StringUtils;

import com.google.gson.annotations.SerializedName;

public class AFVipPayRes extends BaseRes {

    public AFpayModel list;

    public static class AFpayModel extends NPModel {

        public String appid;            // 微信appid
        public String noncestr;
        @SerializedName("package")
        public String packageStr;
        public String prepayid;
        public String partnerid;
        public String sign;
        public long timestamp;
        @SerializedName("sing")
        public String alipaySign;

        /**
         * 判断微信支付信息是否有效
         *
         * @return true有效
         */
        public boolean isWxPayValid() {
            // All six strings must pass isNotBlank, while timestamp and alipaySign are not
            // checked, so a zero timestamp still counts as valid.
            return StringUtils.isNotBlank(appid) && StringUtils.isNotBlank(noncestr)
                    && StringUtils.isNotBlank(packageStr) && StringUtils.isNotBlank(prepayid)
                    && StringUtils.isNotBlank(partnerid) && StringUtils.isNotBlank(sign);
        }
    }
}
