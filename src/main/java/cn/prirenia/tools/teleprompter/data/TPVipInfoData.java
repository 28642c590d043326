/*
 * Turns a VIP info response model into a membership flag and an expiry description string.
 */
package cn.prirenia.tools.teleprompter.data;

import cn.prirenia.tools.teleprompter.model.TPVipInfoRes;

public class TPVipInfoData {
    public boolean isVip = false;
    public String expireDesc;

    public static TPVipInfoData wrapFrom(TPVipInfoRes.TPVipInfoModel model) {
        TPVipInfoData data = new TPVipInfoData();
        data.expireDesc = model.expiration_time;
        // isVip is true only when member equals 1; values such as 0 or 2 give false.
        data.isVip = 1 == model.member;
        return data;
    }
}
