/*
 * Wraps VIP info for display: the expiry text is copied, and isVip is true only when member equals
 * 1.
 */
package cn.prirenia.tools.copywriting.viewdata;

import cn.prirenia.tools.copywriting.model.CWVipInfoRes;

public class CWVipInfoData {

    public String expireDesc;
    public boolean isVip = false;

    public static CWVipInfoData wrapFrom(CWVipInfoRes.CWVipInfoModel model) {
        CWVipInfoData data = new CWVipInfoData();
        data.expireDesc = model.expiration_time;
        // Any member value other than 1, such as 0 or 2, gives false.
        data.isVip = (1 == model.member);
        return data;
    }

}
