/*
 * Display item for one points task. The caller supplies the ID through the constructor and sets
 * the title, detail format and icon directly, and setup copies the counts and reward from an
 * ACIntegralTaskConfigData. The getters then build the shown title with its progress, the detail
 * text and the enabled state from those values.
 */
package cn.prirenia.auth.viewdata;

import cn.prirenia.uikit.utils.StringUtils;

/**
 * 积分任务项(视图数据,用于简化展示,非网络接口专用数据)
 */
public class ACIntegralTaskItemData {

    @ACIntegralTaskID.Value
    private int taskId;
    public String taskTitle;
    public String taskDetailFormat;
    public int taskPoints = 0;  //可获所积分
    public int taskTotalCount = 0;  //总任务次数
    public int taskCompletedCount = 0;  //已完成任务次数
    public int iconRes;

    public ACIntegralTaskItemData(@ACIntegralTaskID.Value int taskId) {
        this.taskId = taskId;
    }

    public void setup(ACIntegralTaskConfigData taskConfigData) {
        this.taskTotalCount = taskConfigData.totalCount;
        this.taskCompletedCount = taskConfigData.completedCount;
        this.taskPoints = taskConfigData.rewardsPoint;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTaskTitle() {
        // Progress is appended only when a total exists: a title "Login" with 1 of 3 done becomes
        // "Login(1/3)".
        if (this.taskTotalCount > 0)
            return StringUtils.format("%s(%d/%d)", this.taskTitle, taskCompletedCount, taskTotalCount);
        return this.taskTitle;
    }

    public String getTaskDetail() {
        try {
            // taskPoints is the only format argument. Any exception from formatting, such as a
            // null or mismatched format, makes this return an empty string.
            return StringUtils.format(this.taskDetailFormat, this.taskPoints);
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isTaskEnable() {
        // Under the default total of zero the task reads as disabled. With 2 of 3 done it is
        // enabled; with 3 of 3 it is not.
        return this.taskCompletedCount < this.taskTotalCount;
    }

}
