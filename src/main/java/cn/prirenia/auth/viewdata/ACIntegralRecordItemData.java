/*
 * Converts points-history records from the server into list items. wrapFromList maps each record
 * through wrapFrom and keeps the input order, so an empty input gives an empty list. wrapFrom
 * parses the change amount and timestamp from text and marks two type codes as incoming.
 */
package cn.prirenia.auth.viewdata;

import cn.prirenia.auth.model.ACIntegralRecordRes;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;

/**
 * 积分记录使用的数据
 */
public class ACIntegralRecordItemData {
    public String recordTitle;   //记录名称
    public long points;          //变化的马克数
    public long recordTime;      //记录时间
    public boolean isIncoming = false; //是否是转入而不是支出

    public static ArrayList<ACIntegralRecordItemData> wrapFromList(ArrayList<ACIntegralRecordRes.IntegralRecordModel> integralsRecord) {
        //列表
        ArrayList<ACIntegralRecordItemData> recordItems = new ArrayList<>();
        for (ACIntegralRecordRes.IntegralRecordModel record : integralsRecord) {
            recordItems.add(wrapFrom(record));
        }

        return recordItems;
    }

    public static ACIntegralRecordItemData wrapFrom(ACIntegralRecordRes.IntegralRecordModel recordModel) {
        //单项
        ACIntegralRecordItemData recordItemData = new ACIntegralRecordItemData();
        recordItemData.recordTitle = recordModel.note;
        // The amount is parsed as a double and truncated, so "25.5" records 25 points.
        recordItemData.points = (long) StringUtils.parseDouble(recordModel.num);
        recordItemData.recordTime = StringUtils.parseTimeMillis(recordModel.ctime);
        // Any other type code, including null, counts as outgoing.
        recordItemData.isIncoming = "2".equals(recordModel.type) || "6".equals(recordModel.type); //"2":增加, "6":转入

        return recordItemData;
    }
}
