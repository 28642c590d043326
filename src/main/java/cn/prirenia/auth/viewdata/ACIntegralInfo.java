/*
 * Turns the points-info response into view data: the total points, the exchange rate and
 * threshold, and one task configuration per task kind. wrapFrom parses the text totals, then
 * checks each of five lists in the response's data and uses only its first entry. A missing data
 * block, a missing list or an empty list leaves that configuration null, so every reader has to
 * null-check the five config fields.
 */
package cn.prirenia.auth.viewdata;

import cn.prirenia.auth.model.ACIntegralsInfoRes;
import cn.prirenia.uikit.utils.StringUtils;

/**
 * 积分信息
 */
public class ACIntegralInfo {
    public long totalPoints = 0;  //总积分
    public int exchangeRate = 0;  //积分兑换现金比例
    public int exchangeMin = 1000;  //兑换门槛马克数

    //各种积分配置
    public ACIntegralTaskConfigData loginTaskConfig;
    public ACIntegralTaskConfigData authTaskConfig;
    public ACIntegralTaskConfigData uploadTaskConfig;
    public ACIntegralTaskConfigData commentTaskConfig;
    public ACIntegralTaskConfigData scanningTaskConfig;

    //由网络请求返回的数据包装成视图数据
    public static ACIntegralInfo wrapFrom(ACIntegralsInfoRes.ACIntegralModel integralsInfoRes) {
        ACIntegralInfo integralInfo = new ACIntegralInfo();
        // The total is parsed as a double and then cast, so "1500.7" becomes 1500.
        integralInfo.totalPoints = (long) StringUtils.parseDouble(integralsInfoRes.sum_score);
        // Math.abs keeps the rate non-negative, so a response of "-100" is stored as 100.
        integralInfo.exchangeRate = Math.abs(StringUtils.parseInt(integralsInfoRes.money_score));
        // The default of 1000 lasts only until this line, because the response value always
        // replaces it.
        integralInfo.exchangeMin = integralsInfoRes.exchange_score;

        // Each block reads only element 0; any later elements in a list are ignored.
        if (integralsInfoRes.data != null && integralsInfoRes.data.a_l != null
                && integralsInfoRes.data.a_l.size() > 0)
            integralInfo.loginTaskConfig = ACIntegralTaskConfigData.wrapFrom(integralsInfoRes.data.a_l.get(0));

        if (integralsInfoRes.data != null && integralsInfoRes.data.a_r != null
                && integralsInfoRes.data.a_r.size() > 0)
            integralInfo.authTaskConfig = ACIntegralTaskConfigData.wrapFrom(integralsInfoRes.data.a_r.get(0));

        if (integralsInfoRes.data != null && integralsInfoRes.data.v_u != null
                && integralsInfoRes.data.v_u.size() > 0)
            integralInfo.uploadTaskConfig = ACIntegralTaskConfigData.wrapFrom(integralsInfoRes.data.v_u.get(0));

        if (integralsInfoRes.data != null && integralsInfoRes.data.v_c != null
                && integralsInfoRes.data.v_c.size() > 0)
            integralInfo.commentTaskConfig = ACIntegralTaskConfigData.wrapFrom(integralsInfoRes.data.v_c.get(0));

        if (integralsInfoRes.data != null && integralsInfoRes.data.v_w != null
                && integralsInfoRes.data.v_w.size() > 0)
            integralInfo.scanningTaskConfig = ACIntegralTaskConfigData.wrapFrom(integralsInfoRes.data.v_w.get(0));

        return integralInfo;
    }
}
