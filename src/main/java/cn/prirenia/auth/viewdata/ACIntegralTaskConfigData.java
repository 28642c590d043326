/*
 * Holds one task's allowed count, completed count and reward points, parsed from the text fields
 * of a task item. ACIntegralInfo builds one per task kind, and ACIntegralTaskItemData.setup copies
 * the values into a display item.
 */
package cn.prirenia.auth.viewdata;

import cn.prirenia.auth.model.ACIntegralsInfoRes;
import cn.prirenia.uikit.utils.StringUtils;

/**
 * 积分配置信息(单项)
 */
public class ACIntegralTaskConfigData {
    public int totalCount = 0;
    public int completedCount = 0;
    public int rewardsPoint = 0;

    public static ACIntegralTaskConfigData wrapFrom(ACIntegralsInfoRes.ACIntegralTaskItemModel taskModel) {
        ACIntegralTaskConfigData taskConfigData = new ACIntegralTaskConfigData();
        taskConfigData.totalCount = StringUtils.parseInt(taskModel.s_num);
        taskConfigData.completedCount = StringUtils.parseInt(taskModel.nums);
        taskConfigData.rewardsPoint = StringUtils.parseInt(taskModel.score);
        return taskConfigData;
    }

}
