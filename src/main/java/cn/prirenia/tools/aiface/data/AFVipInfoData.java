/*
 * Turns the server's VIP info into a boolean membership flag and an expiry text shown as received.
 */
package cn.prirenia.tools.aiface.data;

import cn.prirenia.tools.aiface.model.AFVipInfoRes;

public class AFVipInfoData {

    public static AFVipInfoData wrapFrom(AFVipInfoRes.AFVipInfoModel model) {
        AFVipInfoData data = new AFVipInfoData();
        data.expireDesc = model.expiration_time;
        // Only a member value of 1 counts as VIP; 0 or any other number gives false.
        data.isVip = 1 == model.member;
        return data;
    }

    public AFVipInfoData() {
        isVip = false;
    }

    public boolean isVip;
    public String expireDesc;

}
